package com.ixletec.tmkapps.mhd.player;

/**
 * algerino's PlayerService, declared for this app.
 */
public class PlayerService extends com.ixletec.tmkapps.algerino.player.PlayerService {
}
