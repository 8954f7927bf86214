/**
 * Makes Robolectric use native graphics for every test in this package.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package io.prilator.connect;

import org.robolectric.annotation.GraphicsMode;
