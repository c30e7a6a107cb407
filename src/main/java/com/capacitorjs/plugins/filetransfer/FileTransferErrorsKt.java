/*
 * Translates a throwable from a file transfer into the plugin's ErrorInfo. Checks run as a fixed
 * sequence of instanceof tests, each returning at once, and anything not matched, including null,
 * falls through to a generic error built from the throwable itself.
 */
package com.capacitorjs.plugins.filetransfer;

import io.ionic.libs.ionfiletransferlib.model.IONFLTRException;

import java.util.Objects;

public final class FileTransferErrorsKt {
    public static final FileTransferErrors.ErrorInfo toFileTransferError(Throwable th) {
        if (th instanceof IONFLTRException.InvalidPath) {
            return FileTransferErrors.INSTANCE.getInvalidParameters();
        }
        if (th instanceof IONFLTRException.EmptyURL) {
            return FileTransferErrors.INSTANCE.getUrlEmpty();
        }
        if (th instanceof IONFLTRException.InvalidURL) {
            return FileTransferErrors.INSTANCE.invalidServerUrl(((IONFLTRException.InvalidURL) th).getUrl());
        }
        if (th instanceof IONFLTRException.FileDoesNotExist) {
            return FileTransferErrors.INSTANCE.getFileDoesNotExist();
        }
        if (th instanceof IONFLTRException.CannotCreateDirectory) {
            return FileTransferErrors.INSTANCE.genericError(th);
        }
        if (th instanceof IONFLTRException.HttpError) {
            IONFLTRException.HttpError httpError = (IONFLTRException.HttpError) th;
            // A response code equal to the string "304" is reported as not modified rather than as
            // an HTTP error; Objects.equals also lets a null code fall through to httpError.
            if (Objects.equals(httpError.getResponseCode(), "304")) {
                return FileTransferErrors.INSTANCE.getNotModified();
            }
            return FileTransferErrors.INSTANCE.httpError(httpError.getResponseCode(), httpError.getMessage(), httpError.getResponseBody(), httpError.getHeaders());
        } else if (th instanceof IONFLTRException.ConnectionError) {
            return FileTransferErrors.INSTANCE.getConnectionError();
        } else {
            if (th instanceof IONFLTRException.TransferError) {
                return FileTransferErrors.INSTANCE.genericError(th);
            }
            if (th instanceof IONFLTRException.UnknownError) {
                return FileTransferErrors.INSTANCE.genericError(th);
            }
            // A SecurityException, which is not one of the library's own exceptions, maps to
            // permission denied; every remaining type gets the generic error.
            return th instanceof SecurityException ? FileTransferErrors.INSTANCE.getPermissionDenied() : FileTransferErrors.INSTANCE.genericError(th);
        }
    }
}
