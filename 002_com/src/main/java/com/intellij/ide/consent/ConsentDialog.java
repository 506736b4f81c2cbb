package com.intellij.ide.consent;

import com.intellij.ide.gdpr.Consent;
import com.intellij.openapi.ui.DialogWrapper;

/** The dialog that asks for one consent of the product. */
class ConsentDialog extends DialogWrapper {
  final String productName;
  final Consent consent;

  ConsentDialog(int keyHigh, int keyMiddle, String productName, Consent consent, byte keyLow) {
    this.productName = productName;
    this.consent = consent;
  }
}
