/*
 * Rewrites a thin client's settings list so that configurables fetched from a remote host sit next
 * to, replace, or are hidden behind the local ones. modifyOriginalConfigurablesList does the work.
 * It returns early without a frontend session or when a registry flag is off, and labels local
 * wrappers with a marker text. If the remote session isn't ready, it strips host-owned and dropped
 * ids and appends a stub. Otherwise it merges local and remote configurables into one id-keyed
 * map, renames most remote ids and their parent links with a suffix, and rebuilds the list from
 * that map. The companion's id strings come from decryptString over a shared, cached string table,
 * and getDoNotFilterSettings reads a registry switch that turns the client-only and host-only sets
 * and child filtering off.
 */
package com.jetbrains.thinclient.options

import com.intellij.ide.actions.ConfigurablesPatcher
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableWithId
import com.intellij.openapi.options.ex.ConfigurableWrapper
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.thinclient.CodeWithMeGuestBundle
import com.jetbrains.thinclient.getFrontendAppSessionOrNull

class ThinClientConfigurablesPatcher: ConfigurablesPatcher {
  /**
   * Only composite wrappers get a filter, and none does when the registry switch disables
   * filtering. The lambda keeps a reference to the map, so it judges each child against whatever
   * configurableMap holds when the filter runs, including remote entries added after this call. A
   * child is hidden only when it has an id and the map entry under that id is a
   * RemoteConfigurableMarker; markers themselves and id-less children stay.
   */
  private fun setChildrenFilterIfNeeded(
    configurable: Configurable,
    configurableMap: Map<String, ConfigurableWithId>,
  ) {
    if (configurable !is ConfigurableWrapper.CompositeWrapper) {
      return
    }
    if (getDoNotFilterSettings()) {
      return
    }
    // hide local children whose id is already taken by a remote configurable
    configurable.setFilter filter@{ arbitraryConfigurable ->
      if (arbitraryConfigurable is RemoteConfigurableMarker) return@filter true
      if (arbitraryConfigurable !is ConfigurableWithId) return@filter true
      // A missing id yields null, which fails the is-check below, so children with unknown ids are
      // kept.
      val configurableWithRemoteMarker = configurableMap[arbitraryConfigurable.id]
      if (configurableWithRemoteMarker !is RemoteConfigurableMarker) return@filter true
      false
    }
  }

  companion object {
    /**
     * Passed as classKey to each decryptString call in the companion; toInt keeps only its low 32
     * bits.
     */
    private const val STRING_TABLE_KEY = 90816557944810L

    /**
     * Combined with a blob's own key per character, cycling by position modulo 7 within each
     * chunk.
     */
    private val BLOB_XOR_TABLE = intArrayOf(81, 96, 115, 11, 117, 120, 117)

    private val REGISTRY_KEY_XOR_TABLE = intArrayOf(33, 4, 121, 10, 70, 117, 28)

    /**
     * Maps the low byte of a stored string's first char to the offset subtracted from both
     * decryptString keys; its 256 entries cover every byte value.
     */
    private val SUBSTITUTION_TABLE = intArrayOf(
      200, 86, 82, 150, 89, 125, 197, 109, 152, 146,
      66, 180, 57, 177, 179, 106, 55, 56, 94, 120,
      31, 225, 214, 184, 104, 223, 81, 126, 149, 155,
      192, 107, 250, 176, 10, 170, 132, 51, 239, 162,
      209, 80, 151, 98, 174, 23, 193, 199, 77, 145,
      113, 249, 143, 202, 72, 195, 21, 255, 243, 27,
      140, 32, 229, 25, 231, 203, 40, 41, 160, 161,
      191, 207, 220, 50, 244, 227, 138, 237, 115, 8,
      182, 93, 159, 136, 53, 97, 129, 156, 61, 47,
      196, 54, 91, 127, 118, 228, 254, 234, 119, 189,
      0, 173, 62, 248, 96, 210, 63, 2, 19, 110,
      219, 245, 11, 4, 141, 183, 137, 212, 95, 175,
      116, 241, 30, 236, 37, 75, 206, 43, 35, 84,
      253, 252, 224, 134, 71, 85, 64, 218, 216, 38,
      211, 67, 83, 169, 33, 108, 69, 158, 133, 251,
      58, 44, 112, 92, 142, 226, 22, 52, 186, 165,
      128, 18, 88, 117, 20, 121, 157, 7, 153, 124,
      105, 79, 130, 172, 185, 100, 135, 114, 5, 201,
      1, 87, 48, 42, 74, 103, 3, 78, 102, 147,
      240, 12, 34, 235, 230, 190, 122, 39, 187, 101,
      24, 9, 14, 17, 168, 181, 238, 204, 99, 163,
      194, 188, 123, 45, 166, 246, 164, 171, 36, 76,
      148, 222, 215, 131, 15, 49, 16, 221, 154, 26,
      60, 233, 111, 90, 213, 68, 70, 208, 6, 46,
      29, 13, 65, 178, 167, 139, 217, 73, 59, 28,
      205, 144, 232, 247, 242, 198
    )

    // the string table is stored as length-prefixed chunks in two blobs, each XOR-ed with its own key
    private val encryptedStrings: Array<String?> = run {
      // Sized for 52 entries; count runs on across both blobs, so the second blob's chunks take
      // the indexes after the first blob's.
      val strings = arrayOfNulls<String>(52)
      var count = 0
      // Each triple holds a blob, the length of its first chunk, and that blob's XOR key.
      for ((blob, firstChunkLength, blobKey) in listOf(Triple("", 21, 34), Triple("", 10, 14))) {
        var chunkLength = firstChunkLength
        var position = 0
        while (true) {
          val chars = blob.substring(position, position + chunkLength).toCharArray()
          for (j in chars.indices) {
            // j restarts at 0 for every chunk, so the XOR pattern restarts with each string.
            chars[j] = (chars[j].code xor (blobKey xor BLOB_XOR_TABLE[j % 7])).toChar()
          }
          strings[count++] = String(chars).intern()
          position += chunkLength
          // Stops once a chunk reaches the blob end, so the last chunk has no length char after
          // it.
          if (position >= blob.length) break
          // The char after a chunk gives the next chunk's length: with firstChunkLength 21,
          // positions 0 to 20 form the first string, position 21 holds the next length, and that
          // chunk starts at 22.
          chunkLength = blob[position].code
          position++
        }
      }
      strings
    }

    /**
     * Filled lazily by decryptString, using the same indexes as encryptedStrings.
     */
    private val decryptedStrings = arrayOfNulls<String>(52)

    @JvmField
    val FROM_HOST_SUFFIX: String = decryptString(-525506035, 525502547, STRING_TABLE_KEY.toInt())

    /**
     * Ids of configurables that are taken only from the client: the host's versions are skipped.
     */
    private val ONLY_CLIENT_CONFIGURABLES_IDS = hashSetOf(
      decryptString(-525459630 + -(-19173).toChar().code, 525590700 - (-7953).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19170).toChar().code, -525459630 + -(-17516).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19171).toChar().code, -525459630 + -(-22491).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19168).toChar().code, 525459630 + (-12976).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19169).toChar().code, -525459630 + -(-5610).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19166).toChar().code, 525590700 - (-7939).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19167).toChar().code, 525459630 + (-15525).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19164).toChar().code, -525459630 + -(-5929).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19165).toChar().code, 525459630 + (-9086).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19162).toChar().code, -525459630 + -(-23118).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19163).toChar().code, -525590700 - -(-2479).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19160).toChar().code, 525459630 + (-22126).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19161).toChar().code, -525459630 + -(-11826).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19158).toChar().code, 525459630 + (-19068).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19159).toChar().code, 525459630 + (-11355).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19156).toChar().code, 525459630 + (-17601).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19157).toChar().code, -525459630 + -(-5214).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19154).toChar().code, -525459630 + -(-16857).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19155).toChar().code, 525459630 + (-17200).toChar().code, STRING_TABLE_KEY.toInt())
    )

    /**
     * Ids of configurables that are taken only from the host: the host's versions keep their id and replace the local ones.
     */
    private val ONLY_HOST_CONFIGURABLES_IDS = hashSetOf(
      decryptString(-525459630 + -(-19152).toChar().code, -525459630 + -(-11190).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19153).toChar().code, 525459630 + (-3416).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19150).toChar().code, -525459630 + -(-21655).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19151).toChar().code, -525459630 + -(-12898).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19148).toChar().code, 525459630 + (-1693).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19149).toChar().code, -525459630 + -(-15172).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19146).toChar().code, 525459630 + (-2383).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19147).toChar().code, 525459630 + (-11847).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19144).toChar().code, 525459630 + (-1750).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19145).toChar().code, 525459630 + (-5814).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19142).toChar().code, -525459630 + -(-4).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19143).toChar().code, -525590700 - -(-801).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19140).toChar().code, -525459630 + -(-21830).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19141).toChar().code, -525459630 + -(-7871).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19138).toChar().code, -525590700 - -(-95).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19139).toChar().code, 525590700 - (-566).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19136).toChar().code, -525590700 - -(-2875).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19137).toChar().code, -525459630 + -(-16580).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19134).toChar().code, 525459630 + (-19742).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19135).toChar().code, -525590700 - -(-3583).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19132).toChar().code, 525590700 - (-6609).toChar().code, STRING_TABLE_KEY.toInt()),
      decryptString(-525459630 + -(-19133).toChar().code, -525590700 - -(-7779).toChar().code, STRING_TABLE_KEY.toInt())
    )

    /**
     * Configurables with these ids are dropped from both the local and the host's lists.
     */
    private val DROP_CONFIGURABLES_IDS = hashSetOf(
      decryptString(-525459630 + -(-19130).toChar().code, 525459630 + (-9805).toChar().code, STRING_TABLE_KEY.toInt())
    )

    /**
     * Built once at class load by XOR-ing each char with 38 xor REGISTRY_KEY_XOR_TABLE[j % 7];
     * unlike the id strings, it doesn't go through the cached table.
     */
    private val DO_NOT_FILTER_SETTINGS_REGISTRY_KEY: String = run {
      val chars = "".toCharArray()
      for (j in chars.indices) {
        chars[j] = (chars[j].code xor (38 xor REGISTRY_KEY_XOR_TABLE[j % 7])).toChar()
      }
      String(chars).intern()
    }

    /**
     * Read on every call, not cached, so a registry change takes effect the next time the list is
     * patched or a filter is set.
     */
    private fun getDoNotFilterSettings() = Registry.`is`(DO_NOT_FILTER_SETTINGS_REGISTRY_KEY)

    /**
     * Returns the table string chosen by indexKey, undoing a two-stream XOR keyed by charKey. Even
     * and odd positions each have their own running 8-bit key, and the result is interned and
     * cached.
     */
    private fun decryptString(indexKey: Int, charKey: Int, classKey: Int): String {
      // Only the low 16 bits count, and the index must land on a filled slot of the 52, or the
      // lookup below throws.
      val index = (indexKey xor classKey xor 0x65d4) and 0xffff
      // The cache is keyed by index alone, so after the first decode charKey is ignored for that
      // index.
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The first char's low byte chooses the offset, and that char is then decoded like the rest.
      val offset = SUBSTITUTION_TABLE[chars[0].code and 0xff]
      val mixedKey = charKey xor classKey
      // Keys wrap into 0..255: a low byte of 10 with offset 200 gives -190, which is raised to 66.
      var evenKey = (mixedKey and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd key comes from bits 8 to 15 of mixedKey.
      var oddKey = ((mixedKey and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // The key advances by an 8-bit rotate right by 3, XOR-ed with the char just decoded; for
          // example, 1 rotates to 32. Each key therefore depends on the decoded text before it, so
          // chars must be processed in order.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val decrypted = String(chars).intern()
      decryptedStrings[index] = decrypted
      return decrypted
    }
  }

  /**
   * Mutates the list in place; the caller sees the patched list rather than a return value.
   */
  override fun modifyOriginalConfigurablesList(originalConfigurables: MutableList<Configurable>, project: Project?) {
    // Used as classKey for this method's decryptString calls instead of STRING_TABLE_KEY.
    val stringKey = 58630321162116L

    // Without a frontend app session, the list is left untouched.
    val frontendSession = getFrontendAppSessionOrNull() ?: return

    val registryKey = decryptString(-277344120 + -(-4553).toChar().code, 277344120 + (-14128).toChar().code, stringKey.toInt())
    // The flag defaults to true, so patching stays on when the registry has no entry for the key.
    if (!Registry.`is`(registryKey, true)) return
    val markerText = CodeWithMeGuestBundle.message(
      decryptString(-277344120 + -(-4554).toChar().code, 277344120 + (-24652).toChar().code, stringKey.toInt()))

    // set marker text
    for (configurable in originalConfigurables) {
      // This runs before any remote configurables join the list, so only local wrappers get the
      // marker.
      if (configurable is ConfigurableWrapper) {
        configurable.markerText = markerText
      }
    }

    val settingsManager = ThinClientRemoteSettingsManager.getInstance(frontendSession)
    // With filtering off, both id sets become empty, so no id counts as host-only or client-only;
    // DROP_CONFIGURABLES_IDS still applies either way.
    val emptyListIfNeeded = if (getDoNotFilterSettings()) emptyList() else ONLY_HOST_CONFIGURABLES_IDS


    val onlyClientConfigurablesIds = if (getDoNotFilterSettings()) emptyList() else ONLY_CLIENT_CONFIGURABLES_IDS
    if (!settingsManager.isRemoteSessionReadyForUse(project)) {
      settingsManager.forceCloseCurrentRemoteSession(project)
      // remove all possibly configured host's settings
      originalConfigurables
        .filterIsInstance<ConfigurableWithId>()
        .filter { emptyListIfNeeded.contains(it.id) || DROP_CONFIGURABLES_IDS.contains(it.id) }
        .forEach { originalConfigurables.remove(it) }
      // The matches are first collected into a new list, so remove never changes the list being
      // iterated. The stub then stands in for the host's settings, and the method returns before
      // any merging.
      originalConfigurables.add(ThinClientRemoteConfigurableStub())
      return
    }

    // load remote configurables and overwrite ids if needed
    val remoteConfigurables: List<ThinClientRemoteConfigurable> = settingsManager.getRemoteConfigurables(project)

    // Keyed by id, so a later put under the same id replaces the earlier one. Among duplicate
    // local ids the last one wins, and host-only remote entries replace local ones.
    val configurableMap = HashMap<String, ConfigurableWithId>()
    // Id-less configurables bypass the map and are appended after all mapped ones.
    val configurablesWithoutId = mutableListOf<Configurable>()

    // fill local map; process childs
    for (configurable in originalConfigurables) {
      // Called while the map still lacks remote entries; the filter relies on reading the map
      // later.
      setChildrenFilterIfNeeded(configurable, configurableMap)

      if (configurable !is ConfigurableWithId) {
        configurablesWithoutId.add(configurable)
        continue
      }
      // Dropped configurables still had their child filter set above.
      if (DROP_CONFIGURABLES_IDS.contains(configurable.id)) continue

      configurableMap[configurable.id] = configurable
    }

    // fill configurables from host
    for (configurable in remoteConfigurables) {
      val id = configurable.id
      // Skipping client-only ids leaves the local configurable as the only one with that id.
      if (onlyClientConfigurablesIds.contains(id)) continue
      if (DROP_CONFIGURABLES_IDS.contains(id)) continue

      // Host-only remote configurables keep their plain id and overwrite the local entry: a local
      // and a remote sharing a host-only id leave just the remote one.
      if (emptyListIfNeeded.contains(id)) {
        configurableMap[id] = configurable
        continue
      }

      // the host's configurable gets a suffix so that its id differs from the local one
      val configurableId = configurable.id +
                           decryptString(-277344120 + -(-4557).toChar().code, 277475190 - (-3253).toChar().code, stringKey.toInt())
      // The id is changed on the object itself, so its id matches the map key it is stored under.
      configurable.overrideId(configurableId)
      configurableMap[configurableId] = configurable
    }

    // patch parent ids
    for (value in configurableMap.values) {
      // Only remote configurables are relinked. For a parent "p", the parent becomes "p" plus the
      // suffix only when the map has an entry under that key; otherwise parentId is left as it is.
      if (value is ThinClientRemoteConfigurable) {
        val newParentId = value.parentId +
                          decryptString(-277344120 + -(-4558).toChar().code, -277344120 + -(-13025).toChar().code, stringKey.toInt())
        if (configurableMap.containsKey(newParentId)) {
          value.overrideParentId(newParentId)
        }
      }
    }

    // make up the list
    originalConfigurables.clear()
    // HashMap values come out in hash order, so the rebuilt list doesn't keep the original order,
    // and id-less entries always come last.
    originalConfigurables.addAll(configurableMap.values)
    originalConfigurables.addAll(configurablesWithoutId)
  }
}
