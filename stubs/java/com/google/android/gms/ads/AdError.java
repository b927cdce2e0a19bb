// Stand-in for Google Mobile Ads, which no registry here serves. There is no ad network: every load fails with "no fill".
package com.google.android.gms.ads;

/**
 * Empty here; the real AdError carries a code, a message and a domain.
 */
public class AdError {
}
