package com.norvavo.android.report;

/**
 * The SDK's reporting surface, bound in the injector's module. No member of it is called yet.
 */
public interface ReportInterface {
}
