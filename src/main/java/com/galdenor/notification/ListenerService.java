/*
 * Declares an empty class in the notification package.
 */
package com.galdenor.notification;

public class ListenerService {

}
