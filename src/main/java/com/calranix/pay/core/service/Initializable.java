/*
 * Declares the initialize hook that PayCoreManager calls on registered components.
 */
package com.calranix.pay.core.service;

public interface Initializable {

    void initialize();
}
