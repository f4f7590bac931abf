package com.ixletec.tmkapps.kalash.utils;

/**
 * algerino's JsonUtils.
 */
public class JsonUtils extends com.ixletec.tmkapps.algerino.utils.JsonUtils {
}
