/*
 * Validates an X.509 host certificate by building and checking a PKIX path with BouncyCastle, and
 * returns a JsonRoot made from the host certificate and that path. A single CertificateFactory
 * parses everything. The constructor's certificates become the trust anchors. The host certificate
 * plus any extra certificates go into a collection store that the builder searches. After the path
 * builds and validates, an optional CA subject-CN check runs, and then a revocation check against
 * the constructor's CRL bytes. validate is the entry point for base64 input and hands decoded
 * bytes to buildPath. Every literal string comes from decodeString, which fills the static
 * decodedStrings cache lazily.
 */
package com.jetbrains.codeWithMe.certificates;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
 * Instances keep only final references from the constructor, so one validator can run buildPath
 * repeatedly. The static string cache and PROVIDER are shared by all instances.
 */
public class CertificateChainValidator {
  private static final String lookupKeyW;
  private static final String keyA;
  private static final String keyO;
  public static final String AppServerCertificate;

  /**
   * Cache parallel to encodedStrings. decodeString fills an entry on first request, and later
   * calls with the same index return it without decoding again.
   */
  private static final String[] decodedStrings;

  /**
   * Source entries for decodeString. The first char of an entry selects its seed, and the whole
   * entry, including that first char, is decoded.
   */
  private static final String[] encodedStrings;

  public static final String label;

  /**
   * buildPath parses each entry as an X.509 certificate and wraps it in a TrustAnchor with no name
   * constraints. A built path must end at one of these. Store certificates that equal one of them
   * are not added to the store.
   */
  private final Collection<byte[]> intermediateCertBytes;
  /**
   * When true, buildPath rejects a validated path unless some certificate in it can sign
   * certificates, is a CA, and has a CN equal to a decoded constant.
   */
  private final boolean policyRequired;
  /** Revocation lists (encoded) that buildPath checks the host and root certificates against. */
  private final byte[] crlBytes;

  /**
   * One provider instance, created at class load, shared by every store, builder and validator
   * wrapper. It is cast back to BouncyCastleProvider at each use.
   */
  private static final java.security.Provider PROVIDER = new BouncyCastleProvider();

  static {
    // The packed string table is not in the sources: the tables stay empty, so decodeString fails.
    encodedStrings = new String[0];
    decodedStrings = new String[0];
    lookupKeyW = null;
    keyA = null;
    keyO = null;
    AppServerCertificate = null;
    label = null;
  }

  /**
   * Stores the references only. buildPath reads intermediateCertBytes and crlBytes on every call,
   * so later changes to them affect later validations.
   */
  public CertificateChainValidator(Collection<byte[]> intermediateCertBytes, byte[] crlBytes, boolean policyRequired) {
    this.intermediateCertBytes = intermediateCertBytes;
    this.crlBytes = crlBytes;
    this.policyRequired = policyRequired;
  }

  /** Validates a host certificate given with extra base64-encoded certificates. */
  @NotNull
  public final JsonRoot validate(byte[] hostCertBytes, Collection<String> extraCerts, boolean provRequired)
    throws ValidationException {
    // Each string is base64-decoded with the basic decoder before buildPath runs. Malformed base64
    // therefore raises IllegalArgumentException from here rather than a ValidationException.
    return buildPath(hostCertBytes, extraCerts.stream().map(java.util.Base64.getDecoder()::decode)
      .collect(Collectors.toList()), provRequired);
  }

  /**
   * Returns its argument unchanged. Callers write throw passThrough(...), so the thrown type stays
   * the exception's own type.
   */
  private static <T extends Exception> T passThrough(T exception) {
    return exception;
  }

  /**
   * Builds a certification path from the host certificate to one of the trusted certificates,
   * validates it and checks every involved certificate against the loaded revocation lists.
   */
  @NotNull
  public final JsonRoot buildPath(byte[] hostCertBytes, Collection<byte[]> rootCertBytes, boolean provRequired)
    throws ValidationException {
    // Truncated to int, this is the third argument of every decodeString call below, where it is
    // XORed with the other two to select the index and the key bytes.
    long key = 11535448883184L;
    try {
      CertificateFactory factory = CertificateFactory.getInstance(
        decodeString(-833211990 + -(char) -6483, -833211990 + -(char) -10388, (int) key));
      // Every CRL in the bytes is parsed up front. If none are present, the revocation loop at the
      // end checks nothing. A parse failure is caught by the Throwable handler and wrapped.
      Collection<? extends CRL> crls = factory.generateCRLs(new ByteArrayInputStream(crlBytes));
      // If the factory produces a non-X.509 certificate, the cast fails, and the generic handler
      // wraps the ClassCastException.
      X509Certificate certificate = (X509Certificate) factory.generateCertificate(
        new ByteArrayInputStream(hostCertBytes));
      // A HashSet removes anchors that compare equal, so a certificate listed twice gives one
      // TrustAnchor.
      Set<X509Certificate> trusted = new HashSet<>();
      for (byte[] bytes : intermediateCertBytes) {
        trusted.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(bytes)));
      }

      // The selector names the exact host certificate, so the builder may only return paths ending
      // at it.
      X509CertSelector selector = new X509CertSelector();
      selector.setCertificate(certificate);
      PKIXBuilderParameters parameters = new PKIXBuilderParameters(trusted.stream()
        .map(trustedCert -> new TrustAnchor(trustedCert, null)).collect(Collectors.toSet()), selector);
      // revocation is checked below against the loaded CRLs
      parameters.setRevocationEnabled(false);
      // Without provRequired, the path is validated as of the host's notBefore instant. A host
      // certificate that has since expired still passes this way.
      if (!provRequired) {
        // validate the path as of the moment the host certificate became valid
        parameters.setDate(certificate.getNotBefore());
      }
      else {
        Date now = new Date();
        Date notBefore = certificate.getNotBefore();
        // Rejects a host certificate that is not yet valid at the current time.
        if (notBefore != null && now.before(notBefore)) {
          throw passThrough(new ValidationException(
            decodeString(-833211990 + -(char) -6482, 833343060 - (char) -9867, (int) key)));
        }
        Date notAfter = certificate.getNotAfter();
        // !now.before(notAfter) also holds when now equals notAfter, so the expiry instant itself
        // is already rejected.
        if (notAfter != null && !now.before(notAfter)) {
          throw passThrough(new ValidationException(
            decodeString(-833211990 + -(char) -6473, 833211990 + (char) -1368, (int) key)));
        }
      }

      Set<Certificate> storeCertificates;
      // With no extra certificates the store holds only the host certificate. The path can then
      // link directly to an anchor only.
      if (rootCertBytes.isEmpty()) {
        storeCertificates = Collections.singleton(certificate);
      }
      else {
        storeCertificates = new HashSet<>();
        storeCertificates.add(certificate);
        for (byte[] bytes : rootCertBytes) {
          Certificate extra = factory.generateCertificate(new ByteArrayInputStream(bytes));
          // Extra certificates equal to a trust anchor are skipped. This keeps them out of the
          // store and out of the revocation loop below.
          if (!trusted.contains(extra)) {
            storeCertificates.add(extra);
          }
        }
      }

      CollectionCertStoreParameters storeParameters = new CollectionCertStoreParameters(storeCertificates);
      CertStoreCollectionSpi storeSpi = new CertStoreCollectionSpi(storeParameters);
      // The store, builder and validator are BouncyCastle SPIs wrapped in provider classes that
      // receive this validator, the shared provider and a decoded type string.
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
      // When no path can be built, build throws. The Throwable handler then wraps that exception
      // with the decoded prefix and its message.
      CertPathBuilderResult builderResult = builder.build(parameters);
      CertPath path = builderResult.getCertPath();
      // A missing path or a missing validation result is reported as a ValidationException here,
      // not passed on as null.
      CertPathValidatorResult result = path != null ? validator.validate(path, parameters) : null;
      if (result == null) {
        throw passThrough(new ValidationException(
          decodeString(-833211990 + -(char) -6477, -833343060 - -(char) -4803, (int) key)));
      }

      // The check scans every certificate in the path. found is never reset, so one match anywhere
      // suffices.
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
          // getBasicConstraints returns -1 for a non-CA certificate and a path length of zero or
          // more for a CA. Together with keyCertSign, this restricts the check to CA certificates.
          int basicConstraints = x509.getBasicConstraints();
          if (canSignCertificates && basicConstraints >= 0) {
            X500Principal principal = x509.getSubjectX500Principal();
            // The subject is re-parsed from its DER encoding into a BouncyCastle X500Name, so its
            // CN attributes can be iterated. Multi-valued RDNs contribute each of their values.
            X500Name subject = X500Name.getInstance(ASN1Primitive.fromByteArray(principal.getEncoded()));
            for (RDN rdn : subject.getRDNs(BCStyle.CN)) {
              for (AttributeTypeAndValue typeAndValue : rdn.getTypesAndValues()) {
                ASN1Encodable value = typeAndValue.getValue();
                // Only string-typed values are compared, with exact, case-sensitive equals. A CN
                // encoded as another ASN.1 type never matches.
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

      // Each CRL is tested against each store certificate: the host plus extras that are not
      // anchors. The first revoked one raises ValidationException. Trust anchors are not tested.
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
      // Any other Throwable, Errors included, becomes a ValidationException. The message is the
      // decoded prefix concatenated with getMessage(), and a null message appends "null".
      String message = t.getMessage();
      throw new ValidationException(
        decodeString(-833211990 + -(char) -6465, 833211990 + (char) -4820, (int) key) + message, t);
    }
  }

  /**
   * Writes the entries in the collection's iteration order, then appends the UTF-8 bytes of a
   * decoded string. IOException is rethrown as RuntimeException.
   */
  private static byte[] joinBytes(Collection<byte[]> collection)
  {
    long l = 125445074050369L;
    try
    {
      ByteArrayOutputStream byteaos = new ByteArrayOutputStream();
      for (byte[] entry : collection)
      {
        byteaos.write(entry);
      }
      String str = decodeString(1964215020 + 7535, -1964215020 - 12611, (int) l);
      byteaos.write(
          str.getBytes(StandardCharsets.UTF_8));
      return byteaos.toByteArray();
    }
             catch (IOException e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns the exception unchanged.
   */
  private static Exception unwrap(Exception paramException)
  {
    return paramException;
  }

  // Decodes the encoded string at the index derived from the arguments and caches it
  private static String decodeString(int paramInt1, int paramInt2, int paramInt3)
  {
    // The low 16 bits of p1 ^ p3 ^ 0x750b select the entry, so the index lies in 0..65535. The
    // arrays must be at least that long at that index.
    int i1 = (paramInt1 ^ paramInt3 ^ 0x750b) & 0xffff;
    if (decodedStrings[i1] == null)
    {
      // An empty entry would make chars[0] throw ArrayIndexOutOfBoundsException.
      char[] chars = encodedStrings[i1].toCharArray();
      int i2 = 0;
      // Maps the low byte of the first char to a seed in 0..255. Cases cover 0..254 and default
      // covers 255, because the mask limits the selector to one byte.
      i2 = switch (chars[0] & 0xff) {
        case 0 -> 49;
        case 1 -> 211;
        case 2 -> 96;
        case 3 -> 94;
        case 4 -> 157;
        case 5 -> 161;
        case 6 -> 14;
        case 7 -> 173;
        case 8 -> 36;
        case 9 -> 235;
        case 10 -> 136;
        case 11 -> 71;
        case 12 -> 177;
        case 13 -> 15;
        case 14 -> 236;
        case 15 -> 59;
        case 16 -> 4;
        case 17 -> 3;
        case 18 -> 29;
        case 19 -> 158;
        case 20 -> 73;
        case 21 -> 10;
        case 22 -> 81;
        case 23 -> 95;
        case 24 -> 35;
        case 25 -> 152;
        case 26 -> 252;
        case 27 -> 204;
        case 28 -> 78;
        case 29 -> 135;
        case 30 -> 130;
        case 31 -> 132;
        case 32 -> 230;
        case 33 -> 163;
        case 34 -> 46;
        case 35 -> 53;
        case 36 -> 97;
        case 37 -> 27;
        case 38 -> 228;
        case 39 -> 237;
        case 40 -> 229;
        case 41 -> 86;
        case 42 -> 114;
        case 43 -> 231;
        case 44 -> 251;
        case 45 -> 159;
        case 46 -> 219;
        case 47 -> 108;
        case 48 -> 192;
        case 49 -> 174;
        case 50 -> 63;
        case 51 -> 193;
        case 52 -> 194;
        case 53 -> 254;
        case 54 -> 100;
        case 55 -> 243;
        case 56 -> 32;
        case 57 -> 171;
        case 58 -> 239;
        case 59 -> 150;
        case 60 -> 91;
        case 61 -> 72;
        case 62 -> 90;
        case 63 -> 186;
        case 64 -> 39;
        case 65 -> 60;
        case 66 -> 182;
        case 67 -> 234;
        case 68 -> 19;
        case 69 -> 142;
        case 70 -> 203;
        case 71 -> 220;
        case 72 -> 9;
        case 73 -> 65;
        case 74 -> 57;
        case 75 -> 242;
        case 76 -> 133;
        case 77 -> 77;
        case 78 -> 17;
        case 79 -> 8;
        case 80 -> 52;
        case 81 -> 101;
        case 82 -> 75;
        case 83 -> 51;
        case 84 -> 248;
        case 85 -> 165;
        case 86 -> 207;
        case 87 -> 189;
        case 88 -> 28;
        case 89 -> 6;
        case 90 -> 198;
        case 91 -> 225;
        case 92 -> 139;
        case 93 -> 41;
        case 94 -> 34;
        case 95 -> 246;
        case 96 -> 64;
        case 97 -> 111;
        case 98 -> 55;
        case 99 -> 119;
        case 100 -> 50;
        case 101 -> 7;
        case 102 -> 89;
        case 103 -> 218;
        case 104 -> 61;
        case 105 -> 124;
        case 106 -> 156;
        case 107 -> 151;
        case 108 -> 154;
        case 109 -> 117;
        case 110 -> 249;
        case 111 -> 126;
        case 112 -> 205;
        case 113 -> 79;
        case 114 -> 167;
        case 115 -> 202;
        case 116 -> 58;
        case 117 -> 153;
        case 118 -> 113;
        case 119 -> 122;
        case 120 -> 45;
        case 121 -> 56;
        case 122 -> 197;
        case 123 -> 38;
        case 124 -> 131;
        case 125 -> 241;
        case 126 -> 16;
        case 127 -> 103;
        case 128 -> 42;
        case 129 -> 175;
        case 130 -> 118;
        case 131 -> 176;
        case 132 -> 201;
        case 133 -> 137;
        case 134 -> 149;
        case 135 -> 213;
        case 136 -> 93;
        case 137 -> 12;
        case 138 -> 244;
        case 139 -> 224;
        case 140 -> 92;
        case 141 -> 166;
        case 142 -> 226;
        case 143 -> 18;
        case 144 -> 47;
        case 145 -> 21;
        case 146 -> 11;
        case 147 -> 54;
        case 148 -> 181;
        case 149 -> 26;
        case 150 -> 74;
        case 151 -> 69;
        case 152 -> 172;
        case 153 -> 138;
        case 154 -> 44;
        case 155 -> 183;
        case 156 -> 110;
        case 157 -> 209;
        case 158 -> 214;
        case 159 -> 223;
        case 160 -> 148;
        case 161 -> 83;
        case 162 -> 168;
        case 163 -> 31;
        case 164 -> 221;
        case 165 -> 22;
        case 166 -> 227;
        case 167 -> 184;
        case 168 -> 98;
        case 169 -> 217;
        case 170 -> 84;
        case 171 -> 105;
        case 172 -> 112;
        case 173 -> 123;
        case 174 -> 37;
        case 175 -> 191;
        case 176 -> 255;
        case 177 -> 125;
        case 178 -> 120;
        case 179 -> 127;
        case 180 -> 240;
        case 181 -> 88;
        case 182 -> 116;
        case 183 -> 232;
        case 184 -> 66;
        case 185 -> 196;
        case 186 -> 25;
        case 187 -> 43;
        case 188 -> 121;
        case 189 -> 195;
        case 190 -> 23;
        case 191 -> 188;
        case 192 -> 109;
        case 193 -> 33;
        case 194 -> 143;
        case 195 -> 134;
        case 196 -> 85;
        case 197 -> 140;
        case 198 -> 160;
        case 199 -> 238;
        case 200 -> 208;
        case 201 -> 87;
        case 202 -> 2;
        case 203 -> 76;
        case 204 -> 30;
        case 205 -> 155;
        case 206 -> 82;
        case 207 -> 215;
        case 208 -> 233;
        case 209 -> 13;
        case 210 -> 145;
        case 211 -> 247;
        case 212 -> 210;
        case 213 -> 102;
        case 214 -> 179;
        case 215 -> 146;
        case 216 -> 206;
        case 217 -> 245;
        case 218 -> 0;
        case 219 -> 99;
        case 220 -> 20;
        case 221 -> 190;
        case 222 -> 212;
        case 223 -> 147;
        case 224 -> 24;
        case 225 -> 253;
        case 226 -> 180;
        case 227 -> 48;
        case 228 -> 222;
        case 229 -> 169;
        case 230 -> 128;
        case 231 -> 5;
        case 232 -> 187;
        case 233 -> 162;
        case 234 -> 104;
        case 235 -> 144;
        case 236 -> 62;
        case 237 -> 141;
        case 238 -> 1;
        case 239 -> 200;
        case 240 -> 115;
        case 241 -> 67;
        case 242 -> 106;
        case 243 -> 178;
        case 244 -> 164;
        case 245 -> 185;
        case 246 -> 250;
        case 247 -> 68;
        case 248 -> 107;
        case 249 -> 40;
        case 250 -> 199;
        case 251 -> 170;
        case 252 -> 80;
        case 253 -> 216;
        case 254 -> 129;
        default -> 70;
      };
      // p2 ^ p3 supplies two starting keys: its lowest byte for even positions and its
      // second-lowest byte for odd positions.
      int i3 = paramInt2 ^ paramInt3;
      // Subtracts the seed modulo 256. For example, a low byte of 10 with a seed of 50 gives -40,
      // which becomes 216.
      int i4 = (i3 & 0xff) - i2;
      if (i4 < 0) {
        i4 += 256;
      }
      int i5 = ((i3 & 0xffff) >>> 8) - i2;
      if (i5 < 0) {
        i5 += 256;
      }
      // Each char is XORed with its lane's key. The key is then rotated right by three bits within
      // a byte and XORed with the decoded char. For example, a key of 1 rotates to 32, since 1 >>>
      // 3 is 0 and 1 << 5 is 32, all masked to 0xff.
      for (int i6 = 0; i6 < chars.length; i6++) {
        if (i6 % 2 == 0) {
          chars[i6] = ((char)(chars[i6] ^ i4));
          i4 = ((i4 >>> 3 | i4 << 5) ^ chars[i6]) & 0xff;
        } else {
          chars[i6] = ((char)(chars[i6] ^ i5));
          i5 = ((i5 >>> 3 | i5 << 5) ^ chars[i6]) & 0xff;
        }
      }
      // Interning makes equal decoded strings share one instance.
      decodedStrings[i1] = new String(chars).intern();
    }
    return decodedStrings[i1];
  }

  /**
   * The unchecked cast lets a checked Throwable be thrown from a method that declares only the
   * generic T. At call sites T can be inferred as an unchecked type. The declared return value is
   * never produced.
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
