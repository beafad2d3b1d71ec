package com.elmelor.dyy.medcommon.util;

/**
 * Return type of CommonService.GetBeanListener (named there without an import); no member is used.
 */
public class BaseBean
{
}
