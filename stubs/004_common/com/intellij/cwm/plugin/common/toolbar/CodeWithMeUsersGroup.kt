// Stand-in for the host IDE platform: the toolbar group of user circles; names with their extra info.
package com.intellij.cwm.plugin.common.toolbar

import com.jetbrains.codeWithMe.model.RdUserModel

object CodeWithMeUsersGroup {
  fun getAdditionText(user: RdUserModel, additionText: String?): String? = additionText

  fun getNameWithInfo(user: RdUserModel, additionText: String?, html: Boolean): String =
    if (additionText.isNullOrEmpty()) user.name else "${user.name} ($additionText)"
}
