// Stands in for the host IDE platform: one item of the guest's feedback choices; read through the member table.
package com.jetbrains.bean.dump;

public class BeanEntry {
}
