package com.ixletec.tmkapps.jenniferlopez.utils;

/**
 * algerino's JsonUtils.
 */
public class JsonUtils extends com.ixletec.tmkapps.algerino.utils.JsonUtils {
}
