/*
 * Keeps named handler configurations for a graph editor, each a ConfigEntry holding up to sixteen
 * handler objects keyed by handler type. loadConfig builds an entry from a map whose keys are
 * Class objects, getHandler reads one handler back by the same Class key, and applyConfig installs
 * an entry on a GraphEditor and refreshes it. Every Class key is resolved the same way: a static
 * field on GraphEditor is used if set, otherwise it is filled from GraphEditor.loadClass and
 * reused by later calls in any of these methods. defaultHandlers yields a map that passes
 * loadConfig's two required checks, and a separate default entry is built in the constructor
 * outside the named map.
 */
package app.draw;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ConfigurationRegistry {

    /**
     * Maps configuration name to ConfigEntry; entries are added only by loadConfig and removed
     * only by removeConfig.
     */
    Map configs;
    /**
     * Read-only view over the keys of configs, so it follows later loads and removals instead of
     * being a snapshot; callers that try to change it get UnsupportedOperationException.
     */
    Set configNames;

    /**
     * Named "DEFAULT" but never put into configs, so getHandler and applyConfig cannot find it by
     * name; it is reached only through getDefaultConfig.
     */
    private final ConfigEntry defaultConfig;

    private ConfigurationRegistry() {
        defaultConfig = new ConfigEntry("DEFAULT");
        // Only the two handlers that loadConfig insists on are set here; the other fields of the
        // default entry keep whatever the ConfigEntry constructor leaves.
        defaultConfig.pathCalculator = new PathCalculatorImpl();
        defaultConfig.bendHandler = new BendHandlerImpl();
        configs = new HashMap();
        // configs must exist before this line, since the view is taken over its key set.
        configNames = Collections.unmodifiableSet(configs.keySet());
    }



    /**
     * Builds a fresh map on each call with new PathCalculatorImpl and BendHandlerImpl instances
     * under the same Class keys loadConfig reads. So loadConfig(name, defaultHandlers()) passes
     * both checks and yields an entry whose other fourteen handlers are null.
     */
    public Map defaultHandlers() {
        Map instances = new HashMap();
        instances.put(GraphEditor.pathCalculatorClass != null ?
                      GraphEditor.pathCalculatorClass : (GraphEditor.pathCalculatorClass = GraphEditor.loadClass("h.B.UY")),
                      new PathCalculatorImpl());
        instances.put(GraphEditor.bendHandlerClass != null ?
                      GraphEditor.bendHandlerClass : (GraphEditor.bendHandlerClass = GraphEditor.loadClass("h.B.ad")),
                      new BendHandlerImpl());
        return instances;
    }


    /**
     * Each handler is looked up by its Class key and cast to the field's type; a missing key
     * leaves that handler null, and a value of the wrong type throws ClassCastException before
     * anything is stored.
     */
    public void loadConfig(final String name, final Map instances) {
        ConfigEntry newConfig = new ConfigEntry(name);

        newConfig.nodeStyle = (NodeStyle) instances.get(GraphEditor.nodeStyleClass != null ?
                                                        GraphEditor.nodeStyleClass : (GraphEditor.nodeStyleClass = GraphEditor.loadClass("h.B.cQ")));

        newConfig.edgeStyle = (EdgeStyle) instances.get(GraphEditor.edgeStyleClass != null ?
                                                        GraphEditor.edgeStyleClass : (GraphEditor.edgeStyleClass = GraphEditor.loadClass("h.B.oq")));

        newConfig.edgeRenderer = (EdgeRenderer) instances.get(GraphEditor.edgeRendererClass != null ?
                                                              GraphEditor.edgeRendererClass : (GraphEditor.edgeRendererClass = GraphEditor.loadClass("h.B.sZ")));

        newConfig.nodeLayouter = (NodeLayouter) instances.get(GraphEditor.nodeLayouterClass != null ?
                                                              GraphEditor.nodeLayouterClass : (GraphEditor.nodeLayouterClass = GraphEditor.loadClass("h.B.rr")));

        newConfig.labelLayouter = (LabelLayouter) instances.get(GraphEditor.labelLayouterClass != null ?
                                                                GraphEditor.labelLayouterClass : (GraphEditor.labelLayouterClass = GraphEditor.loadClass("h.B.Bd")));

        newConfig.bendHandler = (BendHandler) instances.get(GraphEditor.bendHandlerClass != null ?
                                                            GraphEditor.bendHandlerClass : (GraphEditor.bendHandlerClass = GraphEditor.loadClass("h.B.ad")));

        newConfig.edgeLabeler = (EdgeLabeler) instances.get(GraphEditor.edgeLabelerClass != null ?
                                                            GraphEditor.edgeLabelerClass : (GraphEditor.edgeLabelerClass = GraphEditor.loadClass("h.B.o1")));

        newConfig.portStyle = (PortStyle) instances.get(GraphEditor.portStyleClass != null ?
                                                        GraphEditor.portStyleClass : (GraphEditor.portStyleClass = GraphEditor.loadClass("h.B.cE")));

        newConfig.portRenderer = (PortRenderer) instances.get(GraphEditor.portRendererClass != null ?
                                                              GraphEditor.portRendererClass : (GraphEditor.portRendererClass = GraphEditor.loadClass("h.B.dE")));

        newConfig.trackingContext = (TrackingContext) instances.get(GraphEditor.trackingContextClass != null ?
                                                                    GraphEditor.trackingContextClass : (GraphEditor.trackingContextClass = GraphEditor.loadClass("h.B.BT")));

        newConfig.pathCalculator = (PathCalculator) instances.get(GraphEditor.pathCalculatorClass != null ?
                                                                  GraphEditor.pathCalculatorClass : (GraphEditor.pathCalculatorClass = GraphEditor.loadClass("h.B.UY")));

        newConfig.edgeReorderer = (EdgeReorderer) instances.get(GraphEditor.edgeReorderClass != null ?
                                                                GraphEditor.edgeReorderClass : (GraphEditor.edgeReorderClass = GraphEditor.loadClass("h.B.aN")));

        newConfig.nodeLabeler = (NodeLabeler) instances.get(GraphEditor.nodeLabelerClass != null ?
                                                            GraphEditor.nodeLabelerClass : (GraphEditor.nodeLabelerClass = GraphEditor.loadClass("h.B.n9")));

        newConfig.segment = (Segment) instances.get(GraphEditor.segmentClass != null ?
                                                    GraphEditor.segmentClass : (GraphEditor.segmentClass = GraphEditor.loadClass("h.B.hc")));

        newConfig.graphLayouter = (GraphLayouter) instances.get(GraphEditor.graphLayouterClass != null ?
                                                                GraphEditor.graphLayouterClass : (GraphEditor.graphLayouterClass = GraphEditor.loadClass("h.B.WV")));

        newConfig.pathFactory = (PathFactory) instances.get(GraphEditor.pathFactoryClass != null ?
                                                            GraphEditor.pathFactoryClass : (GraphEditor.pathFactoryClass = GraphEditor.loadClass("h.B.cI")));


        // These checks run after all lookups but before the put, so a map lacking either required
        // handler throws and leaves any entry already registered under name untouched.
        if (newConfig.bendHandler == null) {
            throw new IllegalArgumentException("Need BendHandler instance!");
        }
        if (newConfig.pathCalculator == null) {
            throw new IllegalArgumentException("Need PathCalculator instance!");
        }


        // An existing entry with the same name is replaced, not merged; an editor already using
        // the old entry keeps it until applyConfig is called again.
        configs.put(name,newConfig);
    }

    /**
     * Returns null for an unknown name, for a type that matches none of the sixteen keys, or for a
     * handler the entry left unset. Matching uses == on Class objects, so only the exact key Class
     * matches; a subclass or superinterface of a key does not.
     */
    public Object getHandler(String configName, Class type) {
        ConfigEntry e = (ConfigEntry) configs.get(configName);
        if (e == null) return null;
        if (type == (GraphEditor.nodeStyleClass != null ?
                     GraphEditor.nodeStyleClass : (GraphEditor.nodeStyleClass = GraphEditor.loadClass("h.B.cQ")))) return e.nodeStyle;
        if (type == (GraphEditor.edgeStyleClass != null ?
                     GraphEditor.edgeStyleClass : (GraphEditor.edgeStyleClass = GraphEditor.loadClass("h.B.oq")))) return e.edgeStyle;
        if (type == (GraphEditor.edgeRendererClass != null ?
                     GraphEditor.edgeRendererClass : (GraphEditor.edgeRendererClass = GraphEditor.loadClass("h.B.sZ")))) return e.edgeRenderer;
        if (type == (GraphEditor.nodeLayouterClass != null ?
                     GraphEditor.nodeLayouterClass : (GraphEditor.nodeLayouterClass = GraphEditor.loadClass("h.B.rr")))) return e.nodeLayouter;
        if (type == (GraphEditor.labelLayouterClass != null ?
                     GraphEditor.labelLayouterClass : (GraphEditor.labelLayouterClass = GraphEditor.loadClass("h.B.Bd")))) return e.labelLayouter;
        if (type == (GraphEditor.bendHandlerClass != null ?
                     GraphEditor.bendHandlerClass : (GraphEditor.bendHandlerClass = GraphEditor.loadClass("h.B.ad")))) return e.bendHandler;
        if (type == (GraphEditor.edgeLabelerClass != null ?
                     GraphEditor.edgeLabelerClass : (GraphEditor.edgeLabelerClass = GraphEditor.loadClass("h.B.o1")))) return e.edgeLabeler;
        if (type == (GraphEditor.portStyleClass != null ?
                     GraphEditor.portStyleClass : (GraphEditor.portStyleClass = GraphEditor.loadClass("h.B.cE")))) return e.portStyle;
        if (type == (GraphEditor.portRendererClass != null ?
                      GraphEditor.portRendererClass : (GraphEditor.portRendererClass = GraphEditor.loadClass("h.B.dE")))) return e.portRenderer;
        if (type == (GraphEditor.trackingContextClass != null ?
                     GraphEditor.trackingContextClass : (GraphEditor.trackingContextClass = GraphEditor.loadClass("h.B.BT")))) return e.trackingContext;
        if (type == (GraphEditor.pathCalculatorClass != null ?
                     GraphEditor.pathCalculatorClass : (GraphEditor.pathCalculatorClass = GraphEditor.loadClass("h.B.UY")))) return e.pathCalculator;
        if (type == (GraphEditor.edgeReorderClass != null ?
                     GraphEditor.edgeReorderClass : (GraphEditor.edgeReorderClass = GraphEditor.loadClass("h.B.aN")))) return e.edgeReorderer;
        if (type == (GraphEditor.nodeLabelerClass != null ?
                     GraphEditor.nodeLabelerClass : (GraphEditor.nodeLabelerClass = GraphEditor.loadClass("h.B.n9")))) return e.nodeLabeler;
        if (type == (GraphEditor.segmentClass != null ?
                     GraphEditor.segmentClass : (GraphEditor.segmentClass = GraphEditor.loadClass("h.B.hc")))) return e.segment;
        if (type == (GraphEditor.graphLayouterClass != null ?
                     GraphEditor.graphLayouterClass : (GraphEditor.graphLayouterClass = GraphEditor.loadClass("h.B.WV")))) return e.graphLayouter;
        if (type == (GraphEditor.pathFactoryClass != null ?
                     GraphEditor.pathFactoryClass : (GraphEditor.pathFactoryClass = GraphEditor.loadClass("h.B.cI")))) return e.pathFactory;
        return null;
    }


    ConfigEntry getDefaultConfig() {
        return defaultConfig;
    }




    /**
     * Throws IllegalArgumentException with no message when name has not been loaded.
     */
    public void applyConfig(GraphEditor editor,String name) {
        ConfigEntry config = (ConfigEntry) configs.get(name);
        if (config == null) {
            throw new IllegalArgumentException();
        }
        // Identity check: re-applying the entry an editor already holds does nothing, so the
        // segment hook and update run only on an actual change.
        if (GraphEditor.getConfig(editor) != config) {
            GraphEditor.setConfig(editor,config);
            
            // The segment runs after setConfig, so it sees the new entry through getConfig; update
            // comes last, after both the entry and the segment are in place.
            if (GraphEditor.getConfig(editor).segment != null) {
                GraphEditor.getConfig(editor).segment.apply(editor);
            }
            editor.update();
        }
    }

    /**
     * Returns the shared live view rather than a copy; iterating it while loadConfig or
     * removeConfig runs lets the HashMap throw ConcurrentModificationException.
     */
    public Set getConfigNames() {
        return configNames;
    }

    /**
     * Removing a name that is not present does nothing; an editor currently holding that entry is
     * not changed here.
     */
    public void removeConfig(String name) {
        configs.remove(name);
    }

}
