// Stand-in for the host IDE platform: a column of a table or view in the database model.
package com.intellij.database.model.basic

interface BasicTableOrViewColumn : BasicElement {
  val name: String
  val table: BasicElement?
}
