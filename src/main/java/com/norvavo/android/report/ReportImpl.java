package com.norvavo.android.report;

/**
 * The default ReportInterface.
 */
public class ReportImpl implements ReportInterface {
}
