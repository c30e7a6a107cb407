package com.capacitorjs.plugins.filetransfer;

import static com.capacitorjs.plugins.filetransfer.FileTransferErrorsKt.toFileTransferError;
import static org.junit.Assert.assertEquals;

import io.ionic.libs.ionfiletransferlib.model.IONFLTRException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class FileTransferErrorsKtTest {

    private static final FileTransferErrors E = FileTransferErrors.INSTANCE;

    @Test
    public void eachFailureLandsOnItsErrorInfo() {
        IOException cause = new IOException("disk gone");
        assertEquals(E.getInvalidParameters().code, toFileTransferError(new IONFLTRException.InvalidPath("p")).code);
        assertEquals(E.getUrlEmpty().code, toFileTransferError(new IONFLTRException.EmptyURL("")).code);
        FileTransferErrors.ErrorInfo url = toFileTransferError(new IONFLTRException.InvalidURL("ftp:x"));
        assertEquals(E.invalidServerUrl("ftp:x").code, url.code);
        assertEquals(E.invalidServerUrl("ftp:x").message, url.message);
        assertEquals(E.getFileDoesNotExist().code, toFileTransferError(new IONFLTRException.FileDoesNotExist()).code);
        assertEquals(E.getConnectionError().code, toFileTransferError(new IONFLTRException.ConnectionError(cause)).code);
        assertEquals(E.getPermissionDenied().code, toFileTransferError(new SecurityException()).code);
        for (Throwable generic : new Throwable[] {new IONFLTRException.CannotCreateDirectory("d", cause),
                new IONFLTRException.TransferError(cause), new IONFLTRException.UnknownError(cause), cause}) {
            assertEquals(E.genericError(generic).code, toFileTransferError(generic).code);
            assertEquals(generic.getMessage(), toFileTransferError(generic).message);
        }
        assertEquals(E.genericError(null).code, toFileTransferError(null).code);

        Map<String, List<String>> headers = Map.of("ETag", List.of("x"));
        assertEquals(E.getNotModified().code, toFileTransferError(new IONFLTRException.HttpError("304", "", headers)).code);
        IONFLTRException.HttpError notFound = new IONFLTRException.HttpError("404", "no such file", headers);
        FileTransferErrors.ErrorInfo http = toFileTransferError(notFound);
        assertEquals(E.httpError("404", null, null, null).code, http.code);
        assertEquals("404", http.httpStatus);
        assertEquals(notFound.getMessage(), http.message);
        assertEquals("no such file", http.body);
        assertEquals(headers, http.headers);
    }
}
