package app.draw;

import h.B.h.oi;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Registry of named {@linkplain RealizerConfig realizer configurations}.
 *
 * <p>Several nodes may refer to the same configuration. Each configuration
 * is stored under its name.
 *
 * <p>Configurations can be added using {@link #putConfig(String, java.util.Map)}
 * and applied to a node using {@link #applyConfig(Node, String)}.
 */
public final class RealizerRegistry {
	/**
	 * Not stored in the configs map, so it never appears in getConfigNames and cannot be applied
	 * by name.
	 */
	private final RealizerConfig defaultConfig = new RealizerConfig("DEFAULT");
	
	Map configs = new HashMap();

	/**
	 * Live read-only view of the keys, so later putConfig and removeConfig calls show up in it at
	 * once.
	 */
	Set configNames = Collections.unmodifiableSet(configs.keySet());

	private RealizerRegistry() {
	}
	
	/**
	 * Returns a map that can be used in {@link #putConfig(String,Map)}.
	 */
	public Map createMap()
	{
		return new HashMap();
	}

	/**
	 * Adds or replaces a configuration for the given set of realizer classes.
	 * The keys of the configMap are realizer classes and the values are
	 * the implementations to use for them.
	 *
	 * @param configName The non-null name for this configuration.
	 * @param configMap A non-null Map containing keys and values.
	 *
	 * @see #getConfigNames()
	 * @see #createMap()
	 */
	public void putConfig(String configName, Map configMap)
	{
		// The parts are read from configMap now; changing the map afterwards does not change the
		// stored configuration.
		final RealizerConfig config = buildConfig(configName, configMap);
		// Replacing a name stores a new object. Nodes holding the old one keep it until
		// applyConfig is called for them.
		configs.put(configName, config);
	}

	/**
	 * Retrieves the associated value for a given realizer class.
	 * @param configName The name of the configuration set.
	 * @param realizerClass The class for which the associated value is wanted.
	 * @return the value, or null if there is no such configuration or class.
	 */
	public Object lookupByClass(String configName, Class realizerClass) {
		final RealizerConfig config = (RealizerConfig) configs.get(configName);
		if (config == null) return null;

		// Only the classes listed here are answered. Any other class gives null, as does a listed
		// class that had no entry in the map.
		if (realizerClass == ck.class) return config.ckPart;
		else if (realizerClass == rx.class) return config.rxPart;
		else if (realizerClass == rR.class) return config.rRPart;
		else if (realizerClass == sy.class) return config.syPart;
		else if (realizerClass == c3.class) return config.c3Part;
		else if (realizerClass == ct.class) return config.ctPart;
		else if (realizerClass == Bs.class) return config.bsPart;
		else if (realizerClass == rQ.class) return config.rQPart;
		else if (realizerClass == BA.class) return config.baPart;
		else if (realizerClass == Bf.class) return config.bfPart;
		else if (realizerClass == oX.class) return config.oxPart;
		else if (realizerClass == oi.class) return config.oiPart;
		else if (realizerClass == UE.class) return config.uePart;
		else if (realizerClass == BP.class) return config.bpPart;
		else if (realizerClass == aE.class) return config.aePart;
		else if (realizerClass == r1.class) return config.r1Part;
		else if (realizerClass == ca.class) return config.caPart;

		return null;
	}

	RealizerConfig getDefaultConfig() {
		return defaultConfig;
	}

	RealizerConfig getConfig(String configName)
	{
		final RealizerConfig config = (RealizerConfig) configs.get(configName);
		if (config == null) {
			throw new IllegalArgumentException("Given configuration for GenericNodeRealizer does not exist: \"" + configName + "\"");
		}
		return config;
	}

	public void applyConfig(Node target, String configuration)
	{
		RealizerConfig rc = getConfig(configuration);
		// Compared by identity, so applying a name again refreshes the node only if that name was
		// replaced since.
		if(target.config != rc) {
			target.config = rc;
			refreshNode(target);
		}     
	}

	/**
	 * The returned set cannot be modified and follows later changes to the registry.
	 */
	public Set getConfigNames()
	{
		return configNames;
	}

	public void removeConfig(String configName)
	{
		// Nodes already using this configuration keep it; later applyConfig or getConfig calls
		// with this name throw.
		configs.remove(configName);
	}

	static void refreshNode(Node n)
	{
		final BP bp = n.config.bpPart;
		// A configuration without a BP entry skips initialization, but the node is still notified
		// and refreshed.
		if(bp != null) {
			bp.initialize(n);
		}
		n.onConfigChanged();
		n.refresh();
	}

	static void setNodeConfig(Node target, String configuration, Map design)
	{
		// Builds a configuration that is not registered and refreshes the node even if nothing
		// changed.
		target.config = buildConfig(configuration, design);
		refreshNode(target);
	}

	private static RealizerConfig buildConfig(String configuration, Map defines) {
		final RealizerConfig config = new RealizerConfig(configuration);
		// Keys other than these classes are ignored, and missing keys leave the part null. A value
		// of the wrong type throws ClassCastException.
		config.ckPart = (ck) defines.get(ck.class);
		config.rxPart = (rx) defines.get(rx.class);
		config.rRPart = (rR) defines.get(rR.class);
		config.syPart = (sy) defines.get(sy.class);
		config.c3Part = (c3) defines.get(c3.class);
		config.ctPart = (ct) defines.get(ct.class);
		config.bsPart = (Bs) defines.get(Bs.class);
		config.rQPart = (rQ) defines.get(rQ.class);
		config.baPart = (BA) defines.get(BA.class);
		config.bfPart = (Bf) defines.get(Bf.class);
		config.oxPart = (oX) defines.get(oX.class);
		config.oiPart = (oi) defines.get(oi.class);
		config.uePart = (UE) defines.get(UE.class);
		config.bpPart = (BP) defines.get(BP.class);
		config.aePart = (aE) defines.get(aE.class);
		config.r1Part = (r1) defines.get(r1.class);
		config.caPart = (ca) defines.get(ca.class);

		return config;
	}
}
