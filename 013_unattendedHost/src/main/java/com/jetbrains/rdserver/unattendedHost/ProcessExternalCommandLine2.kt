/*
 * Handles a request from an external command line to open one IDE dialog by name and reports the
 * outcome as a CliResult. `run` compares the requested name with strings decoded at call time from
 * a table kept in the companion object. A match either opens a settings or plugin UI for the
 * default project or passes an action id to the ShowDialogStarter. A null or unmatched name shows
 * an error dialog and returns exit code 1. The companion's init fills `encryptedStrings` once, and
 * `decrypt` fills `decryptedStrings` one slot at a time, so every lookup relies on init having
 * finished first, which Kotlin's companion initialization ensures.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.CommonBundle
import com.intellij.ide.CliResult
import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.ide.plugins.PluginManagerConfigurable
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.Messages
import com.intellij.util.application

/**
 * Holds only the nullable dialog name and the starter used by the action-based branches; each
 * instance serves one request.
 */
internal class ProcessExternalCommandLine2(
   private val requestedDialog: String?,
   private val starter: ShowDialogStarter
) {

   /**
    * Branch conditions are evaluated top to bottom, and each decodes its string on first use. The
    * first equal match wins and returns CliResult.OK directly, so only a null or unmatched name
    * falls through to the error path.
    */
   suspend fun run(): CliResult {
      // toInt keeps only the low 32 bits of the salt. The same value goes to every decrypt call,
      // so both slot selection and key derivation depend on it.
      val salt = STRING_SALT.toInt()
      // Copying the property into a local lets the compiler smart-cast it to non-null inside the
      // if.
      val dialog = requestedDialog
      if (dialog != null) {
         when (dialog) {
            decrypt(1333823904, -1333822712, salt) -> {
               val project = projectManager().defaultProject
               val configurable = PluginManagerConfigurable()
               // The configurable is created here, so the finally block releases its UI even if
               // editConfigurable throws.
               try {
                  ShowSettingsUtil.getInstance().editConfigurable(project, configurable)
               } finally {
                  configurable.disposeUIResources()
               }
               return CliResult.OK
            }
            decrypt(1333823909, -1333842863, salt) -> {
               // These three branches differ only in the decoded action id they hand to the
               // starter, which does the actual work.
               starter.invokeAction(decrypt(1333823914, -1333827659, salt))
               return CliResult.OK
            }
            decrypt(1333823906, 1333846872, salt) -> {
               starter.invokeAction(decrypt(1333823915, -1333849113, salt))
               return CliResult.OK
            }
            decrypt(1333823907, -1333849722, salt) -> {
               starter.invokeAction(decrypt(1333823912, 1333847074, salt))
               return CliResult.OK
            }
            decrypt(1333823905, -1333840722, salt) -> {
               val project = projectManager().defaultProject
               val settingsUtil = ShowSettingsUtil.getInstance()
               // The groups array is spread as varargs into showSettingsDialog for the default
               // project.
               val configurableGroups = ShowSettingsUtilImpl.getConfigurableGroups(project, true)
               settingsUtil.showSettingsDialog(project, *configurableGroups)
               return CliResult.OK
            }
         }
      }

      // Reached when requestedDialog is null or matches no branch. A null name is replaced with a
      // decoded fallback, so the message always has its argument.
      val message = CodeWithMeUnattendedHostBundle.message(
         decrypt(1333823917, 1333828454, salt),
         requestedDialog ?: decrypt(1333823916, -1333846087, salt)
      )
      Messages.showErrorDialog(message, CommonBundle.message(decrypt(1333823919, 1333832653, salt)))
      // Returns exit code 1 with the same text the user saw, so the caller receives the reason as
      // well.
      return CliResult(1, message)
   }

   private suspend fun projectManager(): ProjectManager {
      // Fetches the service by suspending rather than blocking. It assumes the application is a
      // ComponentManagerEx; otherwise the cast throws ClassCastException.
      return (application as ComponentManagerEx).getServiceAsync(ProjectManager::class.java)
   }

   companion object {
      private const val STRING_SALT = 97765006707756L
      private const val STRING_COUNT = 17

      /**
       * Entries stay masked until decrypt touches them.
       */
      private val encryptedStrings: Array<String?>
      /**
       * Same length as encryptedStrings; a null slot means that entry has not been decoded yet.
       */
      private val decryptedStrings: Array<String?>

      // Splits the packed data into length-prefixed segments and unmasks each one.
      init {
         val strings = arrayOfNulls<String>(STRING_COUNT)
         var count = 0
         var data = ""
         // The key is 118 for the first block and 102 for the second, and it is combined with
         // segmentMask for each character.
         var key = 118
         var segmentLength = 8
         var index = -1
         var secondBlock = false
         while (true) {
            index++
            val chars = data.substring(index, index + segmentLength).toCharArray()
            for (position in chars.indices) {
               // For example, position 9 gives 9 % 7 = 2, so the mask is 17; with key 118 that
               // character is XORed with 118 xor 17 = 103.
               chars[position] = (chars[position].code xor (key xor segmentMask(position))).toChar()
            }
            strings[count++] = String(chars).intern()
            index += segmentLength
            // The character just after a segment holds the length of the next segment, so scanning
            // continues until the data runs out.
            if (index < data.length) {
               segmentLength = data[index].code
               continue
            }
            // The second time the data runs out, the loop stops. The first time, it switches to
            // the second block with the index, length and key reset.
            if (secondBlock) {
               break
            }
            secondBlock = true
            data = ""
            segmentLength = 2
            index = -1
            key = 102
         }
         encryptedStrings = strings
         decryptedStrings = arrayOfNulls(STRING_COUNT)
      }

      /**
       * Seven fixed values are cycled by position, so the mask pattern repeats every seven
       * characters.
       */
      private fun segmentMask(position: Int): Int = when (position % 7) {
         0 -> 119
         1 -> 117
         2 -> 17
         3 -> 121
         4 -> 11
         5 -> 114
         else -> 45
      }

      // Decodes a table entry on first use and caches the result.
      private fun decrypt(id: Int, seed: Int, salt: Int): String {
         // Only the low 16 bits of the mixed id select the slot.
         val slot = (id xor salt xor 0xffff858d.toInt()) and 0xffff
         if (decryptedStrings[slot] == null) {
            val chars = encryptedStrings[slot]!!.toCharArray()
            // The offset comes from the low byte of the first character while it is still encoded,
            // before the loop changes anything.
            val offset = keyOffset(chars[0].code and 0xff)
            val mixed = seed xor salt
            // The even and odd keys come from the low and second bytes of seed xor salt, minus the
            // offset, wrapped into 0..255. For example, a low byte of 10 with an offset of 117
            // gives -107, which wraps to 149.
            var evenKey = (mixed and 0xff) - offset
            if (evenKey < 0) {
               evenKey += 256
            }
            var oddKey = ((mixed and 0xffff) ushr 8) - offset
            if (oddKey < 0) {
               oddKey += 256
            }
            for (position in chars.indices) {
               if (position % 2 == 0) {
                  chars[position] = (chars[position].code xor evenKey).toChar()
                  // Rotates the key right by 3 within 8 bits and then mixes in the character just
                  // decoded. For example, key 1 rotates to 32. Each key therefore depends on all
                  // earlier characters of the same parity, so decoding must run front to back.
                  evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
               } else {
                  chars[position] = (chars[position].code xor oddKey).toChar()
                  oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
               }
            }
            // The result is interned and cached, so later calls for this slot skip decoding.
            decryptedStrings[slot] = String(chars).intern()
         }
         return decryptedStrings[slot]!!
      }

      /**
       * Maps each byte value 0..254 to a fixed value. Callers pass only a low byte, so the else
       * branch covers exactly 255.
       */
      private fun keyOffset(first: Int): Int = when (first) {
         0 -> 117
         1 -> 182
         2 -> 174
         3 -> 255
         4 -> 184
         5 -> 61
         6 -> 177
         7 -> 13
         8 -> 150
         9 -> 140
         10 -> 2
         11 -> 131
         12 -> 179
         13 -> 88
         14 -> 231
         15 -> 227
         16 -> 254
         17 -> 162
         18 -> 11
         19 -> 247
         20 -> 35
         21 -> 84
         22 -> 152
         23 -> 223
         24 -> 107
         25 -> 169
         26 -> 38
         27 -> 71
         28 -> 80
         29 -> 86
         30 -> 191
         31 -> 49
         32 -> 19
         33 -> 228
         34 -> 197
         35 -> 68
         36 -> 218
         37 -> 42
         38 -> 216
         39 -> 6
         40 -> 142
         41 -> 83
         42 -> 130
         43 -> 8
         44 -> 154
         45 -> 145
         46 -> 171
         47 -> 62
         48 -> 217
         49 -> 34
         50 -> 167
         51 -> 23
         52 -> 85
         53 -> 12
         54 -> 251
         55 -> 166
         56 -> 108
         57 -> 102
         58 -> 50
         59 -> 89
         60 -> 110
         61 -> 200
         62 -> 47
         63 -> 17
         64 -> 109
         65 -> 45
         66 -> 9
         67 -> 3
         68 -> 225
         69 -> 55
         70 -> 79
         71 -> 189
         72 -> 244
         73 -> 5
         74 -> 196
         75 -> 65
         76 -> 57
         77 -> 114
         78 -> 222
         79 -> 236
         80 -> 74
         81 -> 215
         82 -> 226
         83 -> 20
         84 -> 129
         85 -> 24
         86 -> 39
         87 -> 118
         88 -> 67
         89 -> 40
         90 -> 69
         91 -> 248
         92 -> 103
         93 -> 119
         94 -> 158
         95 -> 237
         96 -> 168
         97 -> 188
         98 -> 10
         99 -> 153
         100 -> 92
         101 -> 46
         102 -> 178
         103 -> 44
         104 -> 120
         105 -> 53
         106 -> 82
         107 -> 54
         108 -> 15
         109 -> 76
         110 -> 241
         111 -> 59
         112 -> 30
         113 -> 160
         114 -> 66
         115 -> 233
         116 -> 64
         117 -> 41
         118 -> 104
         119 -> 116
         120 -> 94
         121 -> 99
         122 -> 63
         123 -> 138
         124 -> 221
         125 -> 135
         126 -> 127
         127 -> 199
         128 -> 203
         129 -> 213
         130 -> 249
         131 -> 250
         132 -> 165
         133 -> 183
         134 -> 192
         135 -> 51
         136 -> 243
         137 -> 101
         138 -> 37
         139 -> 186
         140 -> 87
         141 -> 98
         142 -> 16
         143 -> 124
         144 -> 73
         145 -> 36
         146 -> 210
         147 -> 29
         148 -> 205
         149 -> 170
         150 -> 163
         151 -> 90
         152 -> 198
         153 -> 115
         154 -> 211
         155 -> 242
         156 -> 93
         157 -> 14
         158 -> 123
         159 -> 155
         160 -> 151
         161 -> 105
         162 -> 176
         163 -> 133
         164 -> 122
         165 -> 147
         166 -> 185
         167 -> 230
         168 -> 204
         169 -> 252
         170 -> 146
         171 -> 95
         172 -> 52
         173 -> 208
         174 -> 128
         175 -> 137
         176 -> 148
         177 -> 193
         178 -> 91
         179 -> 125
         180 -> 187
         181 -> 0
         182 -> 22
         183 -> 156
         184 -> 253
         185 -> 134
         186 -> 72
         187 -> 70
         188 -> 144
         189 -> 175
         190 -> 245
         191 -> 77
         192 -> 209
         193 -> 27
         194 -> 60
         195 -> 195
         196 -> 32
         197 -> 96
         198 -> 121
         199 -> 173
         200 -> 229
         201 -> 232
         202 -> 31
         203 -> 220
         204 -> 172
         205 -> 201
         206 -> 180
         207 -> 207
         208 -> 97
         209 -> 164
         210 -> 238
         211 -> 26
         212 -> 132
         213 -> 202
         214 -> 181
         215 -> 149
         216 -> 33
         217 -> 25
         218 -> 139
         219 -> 58
         220 -> 106
         221 -> 212
         222 -> 143
         223 -> 21
         224 -> 141
         225 -> 194
         226 -> 81
         227 -> 4
         228 -> 1
         229 -> 7
         230 -> 112
         231 -> 224
         232 -> 48
         233 -> 100
         234 -> 206
         235 -> 190
         236 -> 111
         237 -> 75
         238 -> 18
         239 -> 56
         240 -> 246
         241 -> 239
         242 -> 136
         243 -> 161
         244 -> 219
         245 -> 43
         246 -> 214
         247 -> 113
         248 -> 159
         249 -> 157
         250 -> 240
         251 -> 234
         252 -> 235
         253 -> 78
         254 -> 126
         else -> 28
      }
   }
}
