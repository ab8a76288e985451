// Stand-in for the filter designer's approximation types in a library that Maven Central does
// not serve: only the values that tools.Signal uses.
package org.jdsp.iirfilterdesigner.model;

public enum ApproximationFunctionType {
    BUTTERWORTH, CHEBYSHEV2
}
