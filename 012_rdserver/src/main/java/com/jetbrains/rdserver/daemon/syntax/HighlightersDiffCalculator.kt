/*
 * Diffs two ordered highlighter sequences by walking both iterators in step, collecting old
 * entries that vanished or changed and new entries that appeared or changed. Entries with the same
 * range and equal attribute keys land in neither list.
 */
package com.jetbrains.rdserver.daemon.syntax

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.jetbrains.rd.platform.util.userData

/**
 * Stored in the highlighter's user data, so it reads null until assigned.
 */
var RangeHighlighter.textAttributesKeys: Array<TextAttributesKey>? by userData()

fun <TOld, TNew> calculateDiff(old: THighlighterIterator<TOld>, iterator: THighlighterIterator<TNew>): Pair<List<TOld>, List<TNew>> {
  val oldResult = mutableListOf<TOld>()
  val newResult = mutableListOf<TNew>()
  
  while (!old.atEnd() || !iterator.atEnd()) {
    // old highlighters that start before the current new one
    while (!old.atEnd() && (iterator.atEnd() || old.start < iterator.start)) {
      oldResult.add(old.current)
      old.advance()
    }
    // new highlighters that end before the current old one
    while (!iterator.atEnd() && (old.atEnd() || old.end > iterator.end)) {
      newResult.add(iterator.current)
      iterator.advance()
    }
    // Once either side is exhausted, the loop repeats so the draining loops above flush the other
    // side.
    if (old.atEnd() || iterator.atEnd()) continue
    
    // identical pairs are skipped, differing ones are reported on both sides
    if (old.start != iterator.start || old.end != iterator.end || !old.textAttributesKeys.contentEquals(iterator.textAttributesKeys)) {
      oldResult.add(old.current)
      newResult.add(iterator.current)
    }
    // For example, old and new [0,5) with equal keys are consumed here unreported.
    iterator.advance()
    old.advance()
  }
  
  assert(old.atEnd() && iterator.atEnd())
  return Pair(oldResult, newResult)
}

fun <T> THighlighterIterator<T>.toList(): List<T> {
  val result = mutableListOf<T>()
  try {
    while (!atEnd()) {
      result.add(current)
      advance()
    }
  } finally {
    // The finally block releases the iterator even if reading throws midway.
    dispose()
  }
  return result
}
