/*
 * Holds the stored fields of one session: its key, the initial condition text and an optional test
 * cycle. Its weight of 0 adds nothing towards closing a packet.
 */
package com.norvavo.android.model;

/**
 * One row of SESSIONS. A test cycle id of -1 means no test cycle.
 */
public class SessionModel extends BaseModel {

  String key;
  String initialCondition;
  /**
   * -1 rather than 0 marks the absence, so callers compare with -1; the name stays null unless
   * set.
   */
  long testCycleId = -1L;
  String testCycleName;

  @Override
  public Type getModelType() {
    return Type.SESSION;
  }

  @Override
  public long getWeight() {
    return 0L;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getInitialCondition() {
    return initialCondition;
  }

  public void setInitialCondition(String initialCondition) {
    this.initialCondition = initialCondition;
  }

  public long getTestCycleId() {
    return testCycleId;
  }

  public void setTestCycleId(long testCycleId) {
    this.testCycleId = testCycleId;
  }

  public String getTestCycleName() {
    return testCycleName;
  }

  public void setTestCycleName(String testCycleName) {
    this.testCycleName = testCycleName;
  }
}
