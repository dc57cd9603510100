/*
 * ColorFragment subclass that adds no members or behaviour of its own.
 */
package com.calranix.unitpay.module.otc;

import zenratro.debug.fragment.ColorFragment;

public class OTCFragment extends ColorFragment {
}
