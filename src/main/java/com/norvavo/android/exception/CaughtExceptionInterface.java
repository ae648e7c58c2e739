package com.norvavo.android.exception;

/**
 * Receives crashes to be stored in the active session.
 */
public interface CaughtExceptionInterface {

  void reportCrash(Throwable thrown);

  /**
   * @param message       the logged exception message
   * @param exceptionText the logged stack trace
   */
  void reportCrash(String message, String exceptionText);
}
