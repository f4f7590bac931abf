package com.ixletec.tmkapps.kaaris.utils;

/**
 * algerino's JsonUtils.
 */
public class JsonUtils extends com.ixletec.tmkapps.algerino.utils.JsonUtils {
}
