package com.dratetia.ext.engine.init;

/**
 * The engine environment handed to the emitters; nothing of it is read yet.
 */
public class ExtEnvirContext {
}
