package com.ixletec.tmkapps.lilwayne.player;

/**
 * algerino's PlayerService, declared for this app.
 */
public class PlayerService extends com.ixletec.tmkapps.algerino.player.PlayerService {
}
