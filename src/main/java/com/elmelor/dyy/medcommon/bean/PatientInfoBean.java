package com.elmelor.dyy.medcommon.bean;

/**
 * Named by CommonService's listener interfaces only; no member is used.
 */
public class PatientInfoBean
{
}
