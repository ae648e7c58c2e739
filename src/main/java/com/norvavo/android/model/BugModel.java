/*
 * Holds the bug report the user is filling in: the screen edits its fields and steps in place,
 * clone() takes a detached copy to hand on, and clear() resets this same object for the next
 * report. Steps are a plain list edited by position, so an index must lie between 0 and
 * getActionsCount() - 1, or up to getActionsCount() when inserting.
 */
package com.norvavo.android.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The bug report being written: title, expected and actual result and the steps (actions) that
 * lead to the problem.
 */
public class BugModel extends AbstractAttachmentModel {

  /**
   * The texts start empty rather than null, and clear() sets them back to empty.
   */
  String title = "";
  String expectedResult = "";
  String actualResult = "";
  List<String> actions = new ArrayList<>();

  @Override
  public Type getModelType() {
    return Type.BUG;
  }

  /**
   * A copy that later edits and clear() of this model leave alone.
   */
  @Override
  public BugModel clone() {
    BugModel copy = new BugModel();
    copyTo(copy);
    copy.title = title;
    copy.expectedResult = expectedResult;
    copy.actualResult = actualResult;
    // The steps are copied into a new list because clear() empties this model's list in place and
    // would otherwise empty the clone's steps too.
    copy.actions = new ArrayList<>(actions);
    return copy;
  }

  @Override
  public void clear() {
    super.clear();
    title = "";
    expectedResult = "";
    actualResult = "";
    // Empties the existing list rather than replacing it, so a list taken earlier from
    // getActions() is emptied as well.
    actions.clear();
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getExpectedResult() {
    return expectedResult;
  }

  public void setExpectedResult(String expectedResult) {
    this.expectedResult = expectedResult;
  }

  public String getActualResult() {
    return actualResult;
  }

  public void setActualResult(String actualResult) {
    this.actualResult = actualResult;
  }

  public int getActionsCount() {
    return actions.size();
  }

  public String getAction(int position) {
    return actions.get(position);
  }

  public List<String> getActions() {
    return actions;
  }

  public void addAction(String action) {
    actions.add(action);
  }

  /**
   * Inserting at 1 into ["open", "tap"] gives ["open", action, "tap"]; a position outside 0 to the
   * count throws IndexOutOfBoundsException.
   */
  public void addAction(int position, String action) {
    actions.add(position, action);
  }

  public void setAction(int position, String action) {
    actions.set(position, action);
  }

  /**
   * The int argument selects List.remove(int), so this removes by index, not by matching text.
   */
  public void removeAction(int position) {
    actions.remove(position);
  }

  /**
   * Drops the steps left empty.
   */
  public void cleanupEmptyActionsPerformed() {
    // The iterator's own remove avoids a ConcurrentModificationException; ["open", "", "tap"]
    // becomes ["open", "tap"], while a step of only spaces has a length above 0 and stays.
    Iterator<String> iterator = actions.iterator();
    while (iterator.hasNext()) {
      String action = iterator.next();
      if (action == null || action.length() == 0) {
        iterator.remove();
      }
    }
  }
}
