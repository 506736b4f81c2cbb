// Stand-in for the host IDE platform: an element type of the database model.
package com.intellij.database.model.basic;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.ModNamingFamily;

public interface BasicModTableOrView extends BasicModNamedElement, BasicModMixinElement {

}
