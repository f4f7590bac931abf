package com.ixletec.tmkapps.jenniferlopez.utils;

/**
 * algerino's Constant: every app shares its queue, position and search text.
 */
public class Constant extends com.ixletec.tmkapps.algerino.utils.Constant {
}
