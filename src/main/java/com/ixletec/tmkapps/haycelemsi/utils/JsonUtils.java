package com.ixletec.tmkapps.haycelemsi.utils;

/**
 * algerino's JsonUtils.
 */
public class JsonUtils extends com.ixletec.tmkapps.algerino.utils.JsonUtils {
}
