// Stand-in for the host IDE platform: usage-statistics consent; off unless set.
package com.intellij.internal.statistic.persistence

class UsageStatisticsPersistenceComponent {
  @Volatile
  var allowed: Boolean = false

  fun isAllowed(): Boolean = allowed

  companion object {
    private val instance = UsageStatisticsPersistenceComponent()

    @JvmStatic
    fun getInstance(): UsageStatisticsPersistenceComponent = instance
  }
}
