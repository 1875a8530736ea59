/*
 * Names the four columns of the login status row and maps a column name back to its constant.
 */
package com.zenredor.sirix.model.techservices.login;

public enum LoginColumns {

  RESULT("ResultLoginStatus"),
  FAIL_REASON("FailReason"),
  MESSAGE("Message"),
  ANALYTICS_MESSAGE("AnalyticsMessage");

  public String mName;

  LoginColumns(final String name) {
    mName = name;
  }

  /**
   * Linear search by exact name; an unknown name such as "Foo" returns null, which callers use to
   * skip that column.
   */
  static LoginColumns get(String columnName) {
    for (LoginColumns c : values()) {
      if (columnName.equals(c.mName)) {
        return c;
      }
    }
    return null;
  }
}
