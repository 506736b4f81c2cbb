package com.jetbrains.codeWithMe.certificates;

import java.io.ByteArrayInputStream;
import java.security.cert.CRL;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilderResult;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.CertStoreCollectionSpi;
import org.bouncycastle.jce.provider.PKIXCertPathBuilderSpi;
import org.bouncycastle.jce.provider.PKIXCertPathValidatorSpi;
import org.jetbrains.annotations.NotNull;

/**
 * Validates a host certificate chain with the BouncyCastle PKIX builder and validator, then checks
 * it against loaded revocation lists.
 */
public class CertificateChainValidator {
  private static final String lookupKeyW;
  private static final String keyA;
  private static final String keyO;
  public static final String AppServerCertificate;

  /**
   * Each entry becomes a trust anchor in buildPath, not just a path candidate.
   */
  private final Collection<byte[]> intermediateCertBytes;
  /**
   * When set, the built path must contain a CA certificate with one expected subject CN.
   */
  private final boolean policyRequired;

  /**
   * Builds a certification path from the host certificate to one of the trusted certificates,
   * validates it and checks every involved certificate against the loaded revocation lists.
   */
  @NotNull
  public final JsonRoot buildPath(byte[] hostCertBytes, Collection<byte[]> rootCertBytes, boolean provRequired)
    throws ValidationException {
    long key = 11535448883184L;
    try {
      CertificateFactory factory = CertificateFactory.getInstance(
        decodeString(-833211990 + -(char) -6483, -833211990 + -(char) -10388, (int) key));
      Collection<? extends CRL> crls = factory.generateCRLs(new ByteArrayInputStream(crlBytes));
      X509Certificate certificate = (X509Certificate) factory.generateCertificate(
        new ByteArrayInputStream(hostCertBytes));
      // These certificates become the trust anchors below, with no name constraints.
      Set<X509Certificate> trusted = new HashSet<>();
      for (byte[] bytes : intermediateCertBytes) {
        trusted.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(bytes)));
      }

      // Pins the builder's target to the host certificate, so only a path ending there is
      // accepted.
      X509CertSelector selector = new X509CertSelector();
      selector.setCertificate(certificate);
      PKIXBuilderParameters parameters = new PKIXBuilderParameters(trusted.stream()
        .map(trustedCert -> new TrustAnchor(trustedCert, null)).collect(Collectors.toSet()), selector);
      // revocation is checked below against the loaded CRLs
      parameters.setRevocationEnabled(false);
      // Without provRequired, checks run as of the host's notBefore, so an expired host
      // certificate still passes the path checks.
      if (!provRequired) {
        // validate the path as of the moment the host certificate became valid
        parameters.setDate(certificate.getNotBefore());
      }
      else {
        Date now = new Date();
        Date notBefore = certificate.getNotBefore();
        // A notBefore equal to now is accepted.
        if (notBefore != null && now.before(notBefore)) {
          throw passThrough(new ValidationException(
            decodeString(-833211990 + -(char) -6482, 833343060 - (char) -9867, (int) key)));
        }
        Date notAfter = certificate.getNotAfter();
        // The host certificate is already invalid at the exact notAfter instant.
        if (notAfter != null && !now.before(notAfter)) {
          throw passThrough(new ValidationException(
            decodeString(-833211990 + -(char) -6473, 833211990 + (char) -1368, (int) key)));
        }
      }

      Set<Certificate> storeCertificates;
      // With no roots, the store holds only the host certificate. Roots equal to an anchor are
      // skipped; Certificate.equals compares encoded forms.
      if (rootCertBytes.isEmpty()) {
        storeCertificates = Collections.singleton(certificate);
      }
      else {
        storeCertificates = new HashSet<>();
        storeCertificates.add(certificate);
        for (byte[] bytes : rootCertBytes) {
          Certificate extra = factory.generateCertificate(new ByteArrayInputStream(bytes));
          if (!trusted.contains(extra)) {
            storeCertificates.add(extra);
          }
        }
      }

      CollectionCertStoreParameters storeParameters = new CollectionCertStoreParameters(storeCertificates);
      CertStoreCollectionSpi storeSpi = new CertStoreCollectionSpi(storeParameters);
      parameters.addCertStore(new CollectionCertStoreProvider(this, storeSpi, (BouncyCastleProvider) PROVIDER,
                                                             decodeString(-833211990 + -(char) -6472,
                                                                          833211990 + (char) -8448, (int) key),
                                                             storeParameters));
      PKIXCertPathBuilderSpi builderSpi = new PKIXCertPathBuilderSpi();
      PathBuilderProvider builder = new PathBuilderProvider(this, builderSpi, (BouncyCastleProvider) PROVIDER,
                                                            decodeString(-833211990 + -(char) -6471,
                                                                         -833211990 + -(char) -19859, (int) key));
      PKIXCertPathValidatorSpi validatorSpi = new PKIXCertPathValidatorSpi();
      PathValidatorProvider validator = new PathValidatorProvider(this, validatorSpi, (BouncyCastleProvider) PROVIDER,
                                                                  decodeString(-833211990 + -(char) -6470,
                                                                               833343060 - (char) -11416, (int) key));
      CertPathBuilderResult builderResult = builder.build(parameters);
      CertPath path = builderResult.getCertPath();
      // A null path and a null validator result are both reported as the same failure.
      CertPathValidatorResult result = path != null ? validator.validate(path, parameters) : null;
      if (result == null) {
        throw passThrough(new ValidationException(
          decodeString(-833211990 + -(char) -6477, -833343060 - -(char) -4803, (int) key)));
      }

      if (policyRequired) {
        // the path has to contain a CA certificate whose subject CN matches the expected one
        boolean found = false;
        for (Certificate pathCert : path.getCertificates()) {
          if (!(pathCert instanceof X509Certificate)) {
            continue;
          }
          X509Certificate x509 = (X509Certificate) pathCert;
          boolean[] keyUsage = x509.getKeyUsage();
          // key usage bit 5 is keyCertSign
          boolean canSignCertificates = keyUsage != null && keyUsage[5];
          // This is -1 for a non-CA certificate, otherwise the path length limit.
          int basicConstraints = x509.getBasicConstraints();
          if (canSignCertificates && basicConstraints >= 0) {
            X500Principal principal = x509.getSubjectX500Principal();
            // Re-parses the encoded subject with BouncyCastle so CN attributes can be read,
            // including those in multi-valued RDNs.
            X500Name subject = X500Name.getInstance(ASN1Primitive.fromByteArray(principal.getEncoded()));
            for (RDN rdn : subject.getRDNs(BCStyle.CN)) {
              for (AttributeTypeAndValue typeAndValue : rdn.getTypesAndValues()) {
                ASN1Encodable value = typeAndValue.getValue();
                // Only string-typed values are compared, with exact, case-sensitive equality.
                if (value instanceof ASN1String
                    && decodeString(-833211990 + -(char) -6476, -833343060 - -(char) -2304, (int) key)
                      .equals(((ASN1String) value).getString())) {
                  found = true;
                }
              }
            }
          }
        }
        if (!found) {
          throw passThrough(new ValidationException(
            decodeString(-833211990 + -(char) -6475, 833211990 + (char) -11441, (int) key)));
        }
      }

      // Only the host and the added root certificates are checked, not the trust anchors. With no
      // CRLs loaded, nothing is rejected here.
      for (CRL crl : crls) {
        for (Certificate storeCert : storeCertificates) {
          if (crl.isRevoked(storeCert)) {
            throw passThrough(new ValidationException(
              decodeString(-833211990 + -(char) -6474, -833211990 + -(char) -6126, (int) key)));
          }
        }
      }
      return new JsonRoot(certificate, path);
    }
    catch (ValidationException e) {
      throw e;
    }
    catch (Throwable t) {
      String message = t.getMessage();
      // A null message is appended as the text "null".
      throw new ValidationException(
        decodeString(-833211990 + -(char) -6465, 833211990 + (char) -4820, (int) key) + message, t);
    }
  }
}
