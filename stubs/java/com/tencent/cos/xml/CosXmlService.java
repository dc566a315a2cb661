/*
 * Ignores the context and config and reads the whole file into memory before one PUT, which
 * carries no signature, unlike the real SDK, which signs each request with the provider's
 * credentials.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.file.Files;

/**
 * Stand-in for the Tencent COS SDK (not the real SDK): stores each upload on the app's stand-in
 * server that the setting {@code sina973.server} names, by an HTTP PUT to
 * {@code <server>cos/<bucket>/<key>}, where the server serves it back.
 */
public class CosXmlService {
    private final BasicLifecycleCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    public PutObjectResult putObject(PutObjectRequest request) throws CosXmlClientException, CosXmlServiceException {
        String server = System.getProperty("sina973.server");
        QCloudLifecycleCredentials credentials = credentialProvider.getCredentials();
        if (server == null || credentials == null || credentials.getSecretId() == null) {
            throw new CosXmlClientException(server == null ? "no server set (sina973.server)" : "no credentials", null);
        }
        try {
            byte[] bytes = Files.readAllBytes(new File(request.getSrcPath()).toPath());
            URI base = URI.create(server);
            String key = ("/" + request.getBucket() + "/" + request.getCosPath()).replaceAll("/+", "/");
            URI target = new URI(base.getScheme(), null, base.getHost(), base.getPort(), base.getPath() + "cos" + key, null, null);
            HttpURLConnection connection = (HttpURLConnection) target.toURL().openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new CosXmlServiceException("upload refused: HTTP " + code);
            }
            // Progress is reported once, after the server accepts the upload, with complete equal
            // to target, while the real SDK reports it as bytes are sent.
            if (request.getProgressListener() != null) {
                request.getProgressListener().onProgress(bytes.length, bytes.length);
            }
            PutObjectResult result = new PutObjectResult();
            result.accessUrl = target.toString();
            return result;
        } catch (IOException | java.net.URISyntaxException e) {
            throw new CosXmlClientException(e.getMessage(), e);
        }
    }
}
