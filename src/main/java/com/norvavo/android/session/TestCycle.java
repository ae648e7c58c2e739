package com.norvavo.android.session;

/**
 * A test cycle of the application on the server. An id of 0 or below means no test cycle (the
 * session stores -1 until one is chosen).
 */
public class TestCycle {

  final long id;
  final String name;

  public TestCycle(long id, String name) {
    this.id = id;
    this.name = name;
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public boolean isValid() {
    return id > 0L;
  }
}
