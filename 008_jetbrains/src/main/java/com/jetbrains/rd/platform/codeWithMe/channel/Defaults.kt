/*
 * Declares a class whose private constructor prevents construction from outside the class.
 */
package com.jetbrains.rd.platform.codeWithMe.channel

class Defaults private constructor()
