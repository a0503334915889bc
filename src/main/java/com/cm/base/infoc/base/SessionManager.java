/*
 * Holds one random UUID, made when the class loads, as the session id for the whole life of the
 * process.
 */
package com.cm.base.infoc.base;

import java.util.UUID;

/**
 * 会话：进程存活期间同一个会话id
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public final String sessionId = UUID.randomUUID().toString();

    public static SessionManager getInstance() {
        return instance;
    }
}
