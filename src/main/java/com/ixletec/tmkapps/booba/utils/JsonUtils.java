package com.ixletec.tmkapps.booba.utils;

/**
 * algerino's JsonUtils.
 */
public class JsonUtils extends com.ixletec.tmkapps.algerino.utils.JsonUtils {
}
