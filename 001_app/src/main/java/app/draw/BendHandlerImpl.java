package app.draw;

/** The default bend handler. */
public class BendHandlerImpl implements BendHandler {
}
