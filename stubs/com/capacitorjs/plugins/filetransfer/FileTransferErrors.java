// Stand-in for the file-transfer plugin's error table: one ErrorInfo for each kind of failure.
package com.capacitorjs.plugins.filetransfer;

import java.util.List;
import java.util.Map;

public final class FileTransferErrors {

    public static final FileTransferErrors INSTANCE = new FileTransferErrors();

    public static final class ErrorInfo {
        public final String code;
        public final String message;
        public final String httpStatus;
        public final String body;
        public final Map<String, List<String>> headers;

        public ErrorInfo(String code, String message, String httpStatus, String body, Map<String, List<String>> headers) {
            this.code = code;
            this.message = message;
            this.httpStatus = httpStatus;
            this.body = body;
            this.headers = headers;
        }

        ErrorInfo(String code, String message) {
            this(code, message, null, null, null);
        }
    }

    private FileTransferErrors() {
    }

    public ErrorInfo getInvalidParameters() {
        return new ErrorInfo("INVALID_PARAMETERS", "The method's input parameters aren't valid.");
    }

    public ErrorInfo getUrlEmpty() {
        return new ErrorInfo("URL_EMPTY", "The server URL is empty.");
    }

    public ErrorInfo invalidServerUrl(String url) {
        return new ErrorInfo("INVALID_SERVER_URL", "The server URL is not valid: " + url);
    }

    public ErrorInfo getFileDoesNotExist() {
        return new ErrorInfo("FILE_DOES_NOT_EXIST", "The file does not exist.");
    }

    public ErrorInfo genericError(Throwable th) {
        return new ErrorInfo("GENERIC_ERROR", th != null ? th.getMessage() : null);
    }

    public ErrorInfo getNotModified() {
        return new ErrorInfo("NOT_MODIFIED", "The server answered 304 Not Modified.");
    }

    public ErrorInfo httpError(String responseCode, String message, String body, Map<String, List<String>> headers) {
        return new ErrorInfo("HTTP_ERROR", message, responseCode, body, headers);
    }

    public ErrorInfo getConnectionError() {
        return new ErrorInfo("CONNECTION_ERROR", "The connection to the server failed.");
    }

    public ErrorInfo getPermissionDenied() {
        return new ErrorInfo("PERMISSION_DENIED", "The app lacks the permission the transfer needs.");
    }
}
