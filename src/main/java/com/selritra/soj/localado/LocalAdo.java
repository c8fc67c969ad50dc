/*
 * Declares an empty abstract type with no members.
 */
package com.selritra.soj.localado;

public abstract class LocalAdo {}
