/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.jalsavex.smart.datatransfer.upload;

public interface IFileUpLoader {
}
