package beldetia.core.structure;

/**
 * <b>EXPERIMENTAL API:</b> A document as built by a
 * {@link beldetia.core.builders.graphical.DocumentBuilder}.
 */
public interface DocumentForBuilder {
}
