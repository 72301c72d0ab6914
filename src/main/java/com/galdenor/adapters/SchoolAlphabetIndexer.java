/*
 * Maps the letters of a given alphabet to positions in a name-sorted list of schools, and
 * positions back to letters, for section headers and fast scrolling. A primary-strength collator
 * compares each letter with the first character of a name, so case and accents are ignored.
 * Position lookups binary-search the list and cache each answer per letter, and cached
 * neighbouring letters narrow later searches.
 */
package com.galdenor.adapters;

import android.util.SparseIntArray;
import android.widget.SectionIndexer;

import com.galdenor.models.SchoolModel;

import java.text.Collator;
import java.util.List;

public class SchoolAlphabetIndexer implements SectionIndexer {
    protected List<SchoolModel.School> mArray;
    private int mAlphabetLength;
    private SparseIntArray mAlphaMap;
    protected CharSequence mAlphabet;
    private String[] mAlphabetArray;

    /**
     * Splits the alphabet into one-character section titles. The position cache starts empty and
     * fills as letters are looked up.
     */
    public SchoolAlphabetIndexer(List<SchoolModel.School> array, CharSequence alphabet) {

        mArray = array;
        mAlphabet = alphabet;

        mAlphabetLength = mAlphabet.length();
        mAlphabetArray = new String[mAlphabetLength];
        for (int i = 0; i < mAlphabetLength; i++) {
            mAlphabetArray[i] = Character.toString(mAlphabet.charAt(i));
        }

        mAlphaMap = new SparseIntArray(mAlphabetLength);

        mCollator = Collator.getInstance();
        mCollator.setStrength(Collator.PRIMARY);
    }

    /**
     * Returns the section array constructed from the alphabet provided in the
     * constructor.
     *
     * @return the section array
     * @see SectionIndexer#getSections()
     * @see String
     */
    @Override
    public Object[] getSections() {
        return mAlphabetArray;
    }

    private Collator mCollator;

    /*
     * (non-Javadoc)
     *
     * @see android.widget.SectionIndexer#getPositionForSection(int)
     */
    @Override
    public int getPositionForSection(int sectionIndex) {

        // The binary search finds the right row only if the list is sorted by name under the same
        // collation. Cached answers hold only while the list's order and contents stay as they
        // were.
        SparseIntArray alphaMap = mAlphaMap;
        List<SchoolModel.School> array = mArray;

        if (array == null) {
            return 0;
        }

        String letter = null;
        // Section 0 always starts at row 0, and an index past the alphabet is clamped to its last
        // letter.
        if (mAlphabet == null || sectionIndex <= 0) {
            return 0;
        } else {
            if (sectionIndex >= mAlphabetLength) {
                sectionIndex = mAlphabetLength - 1;
            }

            int count = array.size();

            int key = mAlphabet.charAt(sectionIndex);
            letter = Character.toString((char) key);

            // cached positions: >= 0 is final, a negative value bounds the search end
            int cachedPosition = alphaMap.get(key, Integer.MIN_VALUE);
            int start = 0;
            int end = count;
            if (Integer.MIN_VALUE != cachedPosition) {
                if (cachedPosition >= 0) {
                    return cachedPosition;
                } else {
                    end = -cachedPosition;
                }
            }

            // A cached position for the previous letter is a lower bound, since names with this
            // letter come after it.
            if (sectionIndex > 0) {
                cachedPosition = alphaMap.get(mAlphabet.charAt(sectionIndex - 1), Integer.MIN_VALUE);
                if (cachedPosition != Integer.MIN_VALUE) {
                    start = Math.abs(cachedPosition);
                }
            }

            // binary search for the first name starting with the letter
            int pos = (end + start) / 2;
            // Example with Alder, Birch, Cedar, Dune and the letter C: start 0, end 4, and pos 2
            // matches but is not start, so end becomes 2. Pos 1 (Birch) is lower, so start becomes
            // 2, pos becomes 2 and the loop ends at 2. A letter with no names, such as E, ends at
            // 4, where it would be inserted.
            while (pos < end) {
                String curName = array.get(pos).getName();
                if (null != curName) {
                    int ret = compare(curName, letter);
                    if (ret != 0) {
                        if (ret < 0) {
                            start = pos + 1;
                            if (start >= count) {
                                pos = count;
                                break;
                            }
                        } else {
                            end = pos;
                        }
                    } else {
                        // On a match the search keeps narrowing to the left until start reaches
                        // pos, so it returns the first name with this letter and not just any of
                        // them.
                        if (start != pos) {
                            end = pos;
                        } else {
                            break;
                        }
                    }
                } else {
                    // A row with no name is skipped by stepping back one row; at row 0 the search
                    // stops.
                    if (pos != 0) {
                        pos--;
                        continue;
                    } else {
                        break;
                    }
                }
                pos = (start + end) / 2;
            }


            // Cached under the letter's character, so the next lookup for this letter returns at
            // once.
            alphaMap.put(mAlphabet.charAt(sectionIndex), pos);
            return pos;
        }
    }

    /**
     * Compares the first letter of the word with the given letter using the
     * primary-strength collator.
     *
     * @see Collator#compare(String, String)
     */
    protected int compare(String word, String letter) {

        final String firstLetter;
        // An empty name is compared as a single space, because it has no first character to take.
        if (word.length() == 0) {
            firstLetter = " ";
        } else {
            firstLetter = word.substring(0, 1);
        }

        return mCollator.compare(firstLetter, letter);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.SectionIndexer#getSectionForPosition(int)
     */
    @Override
    public int getSectionForPosition(int position) {
        // Scans the alphabet in order and returns the first letter that matches the name's first
        // character. A name that starts with a digit or with a letter outside the alphabet falls
        // into section 0.
        final String curWord = mArray.get(position).getName();
        for (int i = 0; i < mAlphabetLength; i++) {
            String letter = Character.toString(mAlphabet.charAt(i));

            if (compare(curWord, letter) == 0) {
                return i;
            }
        }
        return 0;
    }
}
