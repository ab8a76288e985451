// Stand-in for the filter designer's exception in a library that Maven Central does not serve.
package org.jdsp.iirfilterdesigner.exceptions;

/**
 * Thrown when the band edges do not fit the filter type and sampling rate.
 */
public class BadFilterParametersException extends Exception {

    public BadFilterParametersException(String message) {
        super(message);
    }
}
