package com.galdenor.utilities;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

//AsyncTask to download PDF file from url
/*
 Method to Download PDF File takes two Params
 filepath is a String variable which stores url to where PDF file is loacted
 New File Name : name of the file the PDF is saved to
 */
public class DownloadPDFFile extends AsyncTask<String, Void, Void> {

    private static final int BUFFER_SIZE = 1024 * 1024 * 4;

    @Override
    protected Void doInBackground(String... values) {

        // values[0] is the source URL and values[1] the file name. Fewer than two arguments throws
        // ArrayIndexOutOfBoundsException.
        String fileUrl = values[0];            // assign values to the below string variables
        String fileName = values[1];

        String mExternalStorageDirPath = Environment.getExternalStorageDirectory().toString();  // In this app  store values in external Directory
        File mExternalStorageDir = new File(mExternalStorageDirPath, "menupdf");                // folder for the pdf
        // The return value is ignored, so a folder that already exists does not stop the download.
        mExternalStorageDir.mkdir();  //making dir

        File toDownloadFile = new File(mExternalStorageDir, fileName);   //new pdf file

        try {                                 // Dealing with io exceptions
            // Failure here is only logged; the FileOutputStream below also creates or truncates
            // the file.
            toDownloadFile.createNewFile();  //creating new file one empty file at begning
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            URL downloadUrl = new URL(fileUrl);
            HttpURLConnection httpConnection = (HttpURLConnection) downloadUrl.openConnection();

            httpConnection.connect();  //connect to network to perform operation

            // Both streams are closed and the connection let go however the download ends.
            try (InputStream inputStream = httpConnection.getInputStream();
                 FileOutputStream fileStream = new FileOutputStream(toDownloadFile)) {
                int totalFileSize = httpConnection.getContentLength();  //content length from http urlconnection
                // 4 * 1024 * 1024 = 4194304 bytes allocated for each task.
                byte[] downloadBuffer = new byte[ BUFFER_SIZE];           //4mb buffer

                int bytesRead = 0;
                // read() returns -1 at end of stream, so the loop stops on any value that is not
                // positive.
                while ((bytesRead = inputStream.read(downloadBuffer)) > 0) {  //loop till there is data to read from input stream
                    fileStream.write(downloadBuffer,0, bytesRead);
                }
            } finally {
                httpConnection.disconnect();
            }

        } catch (FileNotFoundException e) {
            // A failed download leaves no file behind, so an empty or cut-off PDF is never taken
            // for the menu.
            e.printStackTrace();
            toDownloadFile.delete();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            toDownloadFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            toDownloadFile.delete();
        }
        return null;
    }
}
