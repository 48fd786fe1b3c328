package com.fendatro.reporter;

import java.util.HashMap;

/**
 * The fields each heartbeat carries.
 */
public interface IGameParam {

    HashMap<String, String> getGameParams();
}
