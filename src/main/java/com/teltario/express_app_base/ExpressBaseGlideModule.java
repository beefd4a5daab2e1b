package com.teltario.express_app_base;

import g0.a_2;

/**
 * Adds no members; all behaviour comes from the superclass.
 */
public final class ExpressBaseGlideModule extends a_2 {
}
