package com.galrerel.compass.core.model.multimedia

/**
 * The item a multimedia ping handler of PingHandlerRegistry is called with. No handler is
 * registered yet, so nothing reads from it.
 */
class Article
