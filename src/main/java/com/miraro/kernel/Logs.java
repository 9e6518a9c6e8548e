package com.miraro.kernel;

/**
 * Entrée du journal du programme.
 */
public class Logs {

}
