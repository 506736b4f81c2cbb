package com.jetbrains.certificates;

import com.intellij.security.math.checks.MathCheckException;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.beandump.CertificateSource;
import com.jetbrains.beandump.TrustedCertificateInfo;
import com.jetbrains.security.crypto.core.math.rsa.keys.RsaKeyParams;
import com.jetbrains.thinclient.CodeWithMeGuestBundle;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CRL;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class CertChainValidator {
  private final CertificateSource resource;

  public CertChainValidator(CertificateSource backendRsaResourceInfo) {
    this.resource = backendRsaResourceInfo;
  }

  protected @NotNull Object createCertificate(int seedHigh, int seedMid, byte seedLow) throws Exception {
    try {
      long seed = (long) seedHigh << 32 | (long) seedMid << 40 >>> 32 | (long) seedLow << 56 >>> 56;
      Object[] factoryArgs = ReflectionBridge.args(decodeString(1633132200 + (char) -20998, 1633132200 + (char) -8243, (int) seed));
      Method getFactory = ReflectionBridge.method(-4745203005396285694L, seed);
      Object factory;
      try {
        factory = getFactory.invoke(null, factoryArgs);
      } catch (InvocationTargetException error) {
        throw error.getTargetException();
      }
      Object source = ReflectionBridge.field(-4743856459295886471L, seed).get(this);
      Object[] streamArgs = ReflectionBridge.args(new ByteArrayInputStream((byte[]) ReflectionBridge.field(-4758506899772974554L, seed).get(source)));
      Method generate = ReflectionBridge.method(-4745638165481660157L, seed);
      try {
        return (Certificate) generate.invoke(factory, streamArgs);
      } catch (InvocationTargetException error) {
        throw error.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public final @NotNull Object validateChain(
          int seedHigh, byte[] cert, Collection extra, int seedMid, byte seedLow, boolean keepDefaults) throws Exception {
    try {
      long seed = (long) seedHigh << 32 | (long) seedMid << 40 >>> 32 | (long) seedLow << 56 >>> 56;
      long caSeed = seed ^ 0x782b72b9f777L;
      int caSeedHigh = (int) (caSeed >>> 32);
      int caSeedMid = (int) (caSeed << 32 >>> 40);
      int caSeedLow = (int) (caSeed << 56 >>> 56);
      long sourceSeed = seed ^ 0x35e5f5b8289dL;
      long rsaSeed = seed ^ 0xf5132ec9390L;
      long verifySeed = seed ^ 0x362cf1062710L;
      int verifySeedHigh = (int) (verifySeed >>> 32);
      int verifySeedMid = (int) (verifySeed << 32 >>> 40);
      int verifySeedLow = (int) (verifySeed << 56 >>> 56);
      long resultSeed = seed ^ 0x3eced9414e48L;
      int resultSeedHigh = (int) (resultSeed >>> 32);
      int resultSeedMid = (int) (resultSeed << 32 >>> 40);
      int resultSeedLow = (int) (resultSeed << 56 >>> 56);
      Object[] factoryArgs = ReflectionBridge.args(decodeString(333573150 - 12362, -333573150 - 1366, (int) seed));
      Method getFactory = ReflectionBridge.method(5283530686731710581L, seed);
      CertificateFactory createdFactory;
      try {
        createdFactory = (CertificateFactory) getFactory.invoke(null, factoryArgs);
      } catch (InvocationTargetException error) {
        throw error.getTargetException();
      }
      CertificateFactory factory = createdFactory;
      int[] cachedState = getCachedInts();
      Object source = ReflectionBridge.field(5286407394857845774L, seed).get(this);
      Object[] trustedArgs = ReflectionBridge.args(new ByteArrayInputStream((byte[]) ReflectionBridge.field(5368824000156025768L, seed).get(source)));
      Method generateCrls = ReflectionBridge.method(5283457323771875537L, seed);
      Collection generatedCrls;
      try {
        generatedCrls = (Collection) generateCrls.invoke(factory, trustedArgs);
      } catch (InvocationTargetException error) {
        throw error.getTargetException();
      }
      Collection crls = generatedCrls;
      Object[] certArgs = ReflectionBridge.args(new ByteArrayInputStream(cert));
      Method generateCert = ReflectionBridge.method(5283675708530628212L, seed);
      Object generatedCert;
      try {
        generatedCert = generateCert.invoke(factory, certArgs);
      } catch (InvocationTargetException error) {
        throw error.getTargetException();
      }
      X509Certificate trustedCert = (X509Certificate) generatedCert;
      Set allCerts = new HashSet<>();
      allCerts.add(trustedCert);
      boolean valid = false;
      int[] state = cachedState;
      int fails = ReflectionBridge.field(5286656048826865289L, seed).getInt(null);
      try {
        Object[] caArgs = ReflectionBridge.args(caSeedHigh, caSeedMid, (byte) caSeedLow);
        Method loadCa = ReflectionBridge.method(5286524525908900932L, seed);
        Object loadedCa;
        try {
          loadedCa = loadCa.invoke(this, caArgs);
        } catch (InvocationTargetException error) {
          throw error.getTargetException();
        }
        X509Certificate caCert = (X509Certificate) loadedCa;
        X509CertSelector certSelector = new X509CertSelector();
        Object[] selectorArgs = ReflectionBridge.args(trustedCert);
        Method setCertificate = ReflectionBridge.method(5283582485026054691L, seed);
        try {
          setCertificate.invoke(certSelector, selectorArgs);
        } catch (InvocationTargetException error) {
          throw error.getTargetException();
        }
        PKIXBuilderParameters params = new PKIXBuilderParameters(Collections.singleton(new TrustAnchor(caCert,
                null)), certSelector);
        paramsConfigured:
        {
          PKIXBuilderParameters targetParams;
          Object paramValue;
          applyParameter:
          {
            readParameter:
            {
              Exception error;
              try {
                targetParams = params;
                paramValue = state;
                if (seedLow > 0) {
                  break applyParameter;
                }
                if (paramValue != null) {
                  break readParameter;
                }
                try {
                  Object[] revocationArgs = ReflectionBridge.args(false);
                  Method setRevocation = ReflectionBridge.method(5283827195297594463L, seed);
                  PKIXBuilderParameters revocationTarget = targetParams;
                  try {
                    setRevocation.invoke(revocationTarget, revocationArgs);
                  } catch (InvocationTargetException innerError) {
                    throw innerError.getTargetException();
                  }
                  if (!keepDefaults) {
                    targetParams = params;
                    break readParameter;
                  }
                  break paramsConfigured;
                } catch (Exception innerError) {
                  error = innerError;
                }
              } catch (Exception innerError) {
                try {
                  throw wrapException(innerError);
                } catch (Exception nestedError) {
                  error = nestedError;
                }
              }
              throw wrapException(error);
            }
            Object[] readArgs = ReflectionBridge.noArgs();
            Method readValue = ReflectionBridge.method(5303759603077159629L, seed);
            try {
              paramValue = readValue.invoke(trustedCert, readArgs);
            } catch (InvocationTargetException error) {
              throw error.getTargetException();
            }
          }
          Object[] applyArgs = ReflectionBridge.args(paramValue);
          Method applyValue = ReflectionBridge.method(5283759539220266470L, seed);
          PKIXBuilderParameters applyTarget = targetParams;
          try {
            applyValue.invoke(applyTarget, applyArgs);
          } catch (InvocationTargetException error) {
            throw error.getTargetException();
          }
        }
        Iterator extraIterator = extra.iterator();
        collectExtras:
        while (true) {
          Object pathBuilder;
          builderReady:
          {
            storeAdded:
            {
              if (extraIterator.hasNext()) {
                byte[] extraBytes = (byte[]) extraIterator.next();
                do {
                  try {
                    Object[] extraArgs = ReflectionBridge.args(new ByteArrayInputStream(extraBytes));
                    Method generateExtra = ReflectionBridge.method(5283675708530628212L, seed);
                    Certificate extraCert;
                    try {
                      extraCert = (Certificate) generateExtra.invoke(factory, extraArgs);
                    } catch (InvocationTargetException error) {
                      throw error.getTargetException();
                    }
                    allCerts.add(extraCert);
                    pathBuilder = state;
                    if (seedLow > 0) {
                      break builderReady;
                    }
                    if (pathBuilder != null) {
                      break storeAdded;
                    }
                    if (state == null) {
                      continue collectExtras;
                    }
                  } catch (Exception error) {
                    throw wrapException(error);
                  }
                } while (seedMid <= 0);
              }
              Object[] storeArgs = ReflectionBridge.args(decodeString(333573150 - 12359, -333573150 - -15911, (int) seed),
                      new CollectionCertStoreParameters(allCerts));
              Method getStore = ReflectionBridge.method(5286763606519405516L, seed);
              Object certStore;
              try {
                certStore = getStore.invoke(null, storeArgs);
              } catch (InvocationTargetException error) {
                throw error.getTargetException();
              }
              Object[] addStoreArgs = ReflectionBridge.args(certStore);
              Method addStore = ReflectionBridge.method(5286225210348772527L, seed);
              try {
                addStore.invoke(params, addStoreArgs);
              } catch (InvocationTargetException error) {
                throw error.getTargetException();
              }
            }
            Object[] builderArgs = ReflectionBridge.args(decodeString(333573150 - 12360, -333573150 - -13681, (int) seed));
            Method getBuilder = ReflectionBridge.method(5286703616196469651L, seed);
            try {
              pathBuilder = getBuilder.invoke(null, builderArgs);
            } catch (InvocationTargetException error) {
              throw error.getTargetException();
            }
          }
          Object[] buildArgs = ReflectionBridge.args(params);
          Method build = ReflectionBridge.method(5286116324621813390L, seed);
          Object builder = pathBuilder;
          Object buildResult;
          try {
            buildResult = build.invoke(builder, buildArgs);
          } catch (InvocationTargetException error) {
            throw error.getTargetException();
          }
          Object[] pathArgs = ReflectionBridge.noArgs();
          Method getPath = ReflectionBridge.method(5286318603011810298L, seed);
          CertPath path;
          try {
            path = (CertPath) getPath.invoke(buildResult, pathArgs);
          } catch (InvocationTargetException error) {
            throw error.getTargetException();
          }
          Exception error;
          validation:
          {
            boolean pathValid;
            try {
              Object validator = path;
              if (seedHigh >= 0) {
                if (validator == null) {
                  break;
                }
                try {
                  Object[] validatorArgs = ReflectionBridge.args(decodeString(333573150 - 12365, 333573150 - 19002, (int) seed));
                  Method getValidator = ReflectionBridge.method(5286902058759956269L, seed);
                  try {
                    validator = getValidator.invoke(null, validatorArgs);
                  } catch (InvocationTargetException innerError) {
                    throw innerError.getTargetException();
                  }
                } catch (Exception innerError) {
                  error = innerError;
                  break validation;
                }
              }
              try {
                Object[] validateArgs = ReflectionBridge.args(path, params);
                Method validate = ReflectionBridge.method(5286300068238180650L, seed);
                Object validatorTarget = validator;
                try {
                  pathValid = (CertPathValidatorResult) validate.invoke(validatorTarget, validateArgs) != null;
                } catch (InvocationTargetException innerError) {
                  throw innerError.getTargetException();
                }
              } catch (Exception innerError) {
                error = innerError;
                break validation;
              }
            } catch (Exception innerError) {
              try {
                throw wrapException(innerError);
              } catch (Exception nestedError) {
                error = nestedError;
                break validation;
              }
            }
            valid = pathValid;
            Object[] chainArgs = ReflectionBridge.noArgs();
            Method getCertificates = ReflectionBridge.method(5304082675353000853L, seed);
            List chain;
            try {
              chain = (List) getCertificates.invoke(path, chainArgs);
            } catch (InvocationTargetException innerError) {
              throw innerError.getTargetException();
            }
            List checkedChain;
            try {
              checkedChain = chain;
              if (state == null) {
                if (checkedChain == null) {
                  break;
                }
                checkedChain = chain;
              }
            } catch (Exception innerError) {
              throw wrapException(innerError);
            }
            if (!checkedChain.isEmpty()) {
              List toCheck = new ArrayList<>(chain);
              toCheck.add(caCert);
              X509Certificate sibling = null;
              Iterator chainIterator = toCheck.iterator();
              int[] loopState;
              do {
                if (!chainIterator.hasNext()) {
                  break;
                }
                Certificate cur = (Certificate) chainIterator.next();
                X509Certificate cur509 = (X509Certificate) X509Certificate.class
                        .cast(cur);
                checkLink:
                {
                  Object keySource;
                  InvocationTargetException innerError;
                  keyLoaded:
                  {
                    readKey:
                    {
                      Exception nestedError;
                      useCurrent:
                      {
                        firstLink:
                        {
                          Exception branchError;
                          try {
                            if (seedHigh <= 0 || state != null) {
                              break;
                            }
                            try {
                              keySource = sibling;
                              if (seedMid > 0) {
                                if (state == null) {
                                  if (keySource == null) {
                                    break firstLink;
                                  }
                                  break useCurrent;
                                }
                                break readKey;
                              }
                              break keyLoaded;
                            } catch (Exception caughtError) {
                              branchError = caughtError;
                            }
                          } catch (Exception caughtError) {
                            try {
                              throw wrapException(caughtError);
                            } catch (Exception rethrownError) {
                              branchError = rethrownError;
                            }
                          }
                          throw wrapException(branchError);
                        }
                        sibling = cur509;
                        try {
                          loopState = state;
                          if (seedMid < 0) {
                            continue;
                          }
                          if (loopState == null) {
                            break checkLink;
                          }
                        } catch (Exception branchError) {
                          nestedError = branchError;
                          throw wrapException(nestedError);
                        }
                      }
                      try {
                        keySource = cur509;
                        break readKey;
                      } catch (Exception branchError) {
                        nestedError = branchError;
                      }
                      throw wrapException(nestedError);
                    }
                    Object[] keyArgs = ReflectionBridge.noArgs();
                    Method getKey = ReflectionBridge.method(5310579342152734458L, seed);
                    Object keyTarget = keySource;
                    try {
                      keySource = getKey.invoke(keyTarget, keyArgs);
                    } catch (InvocationTargetException nestedError) {
                      innerError = nestedError;
                      throw innerError.getTargetException();
                    }
                  }
                  PublicKey loadedKey;
                  try {
                    if (false) {
                      throw (InvocationTargetException) null;
                    }
                    loadedKey = (PublicKey) keySource;
                  } catch (InvocationTargetException nestedError) {
                    innerError = nestedError;
                    throw innerError.getTargetException();
                  }
                  PublicKey issuerKey = loadedKey;
                  X509Certificate algorithmCert = sibling;
                  Object[] algorithmArgs = ReflectionBridge.noArgs();
                  Method getAlgorithm = ReflectionBridge.method(5286825977959513915L, seed);
                  String algorithmName;
                  try {
                    algorithmName = (String) getAlgorithm.invoke(algorithmCert, algorithmArgs);
                  } catch (InvocationTargetException nestedError) {
                    throw nestedError.getTargetException();
                  }
                  String sigAlgorithm = algorithmName;
                  Object[] sourceArgs = ReflectionBridge.args(sigAlgorithm, sourceSeed);
                  Method getSource = ReflectionBridge.method(5280539961991270955L, seed);
                  CertificateSource verifier;
                  try {
                    verifier = (CertificateSource) getSource.invoke(null, sourceArgs);
                  } catch (InvocationTargetException nestedError) {
                    throw nestedError.getTargetException();
                  }
                  signatureChecked:
                  {
                    Object signatureObject;
                    InvocationTargetException nestedError;
                    castSignature:
                    {
                      plainSignature:
                      {
                        boolean rsaValid;
                        rsaChecked:
                        {
                          rsaVerify:
                          {
                            Exception branchError;
                            try {
                              signatureObject = verifier;
                              if (seedMid < 0) {
                                break castSignature;
                              }
                              if (signatureObject == null) {
                                break plainSignature;
                              }
                              try {
                                rsaValid = issuerKey instanceof RSAPublicKey;
                                if (state == null) {
                                  if (rsaValid) {
                                    break rsaVerify;
                                  }
                                  break plainSignature;
                                }
                                break rsaChecked;
                              } catch (Exception caughtError) {
                                branchError = caughtError;
                              }
                            } catch (Exception caughtError) {
                              try {
                                throw wrapException(caughtError);
                              } catch (Exception rethrownError) {
                                branchError = rethrownError;
                              }
                            }
                            throw wrapException(branchError);
                          }
                          RSAPublicKey rsaKey = (RSAPublicKey) RSAPublicKey.class.cast(issuerKey);
                          Object[] modulusArgs = ReflectionBridge.noArgs();
                          Method getModulus = ReflectionBridge.method(5280611305922191124L, seed);
                          BigInteger modulus;
                          try {
                            modulus = (BigInteger) getModulus.invoke(rsaKey, modulusArgs);
                          } catch (InvocationTargetException branchError) {
                            throw branchError.getTargetException();
                          }
                          RSAPublicKey rsaKeyCopy = (RSAPublicKey) RSAPublicKey.class.cast(issuerKey);
                          Object[] exponentArgs = ReflectionBridge.noArgs();
                          Method getExponent = ReflectionBridge.method(5280832629777854137L, seed);
                          BigInteger exponent;
                          try {
                            exponent = (BigInteger) getExponent.invoke(rsaKeyCopy, exponentArgs);
                          } catch (InvocationTargetException branchError) {
                            throw branchError.getTargetException();
                          }
                          RsaKeyParams keyParams = new RsaKeyParams(false,
                                  modulus, exponent, rsaSeed);
                          X509Certificate dataSource = sibling;
                          Object[] dataArgs = ReflectionBridge.noArgs();
                          Method getData = ReflectionBridge.method(5287026337793807176L, seed);
                          byte[] signedBytes;
                          try {
                            signedBytes = (byte[]) getData.invoke(dataSource, dataArgs);
                          } catch (InvocationTargetException branchError) {
                            throw branchError.getTargetException();
                          }
                          X509Certificate signatureSource = sibling;
                          Object[] signatureArgs = ReflectionBridge.noArgs();
                          Method getSignatureBytes = ReflectionBridge.method(5286984927363896493L, seed);
                          byte[] signatureBytes;
                          try {
                            signatureBytes = (byte[]) getSignatureBytes.invoke(signatureSource, signatureArgs);
                          } catch (InvocationTargetException branchError) {
                            throw branchError.getTargetException();
                          }
                          Object[] verifyArgs = ReflectionBridge.args(verifier, verifySeedHigh, keyParams, verifySeedMid, signedBytes, signatureBytes, (byte) verifySeedLow);
                          Method verifyRsa = ReflectionBridge.method(5280796047464163539L, seed);
                          try {
                            rsaValid = (Boolean) verifyRsa.invoke(null, verifyArgs);
                          } catch (InvocationTargetException branchError) {
                            throw branchError.getTargetException();
                          }
                        }
                        valid = rsaValid;
                        if (seedHigh <= 0 || state == null) {
                          break signatureChecked;
                        }
                      }
                      Object[] signatureLookupArgs = ReflectionBridge.args(sigAlgorithm);
                      Method getSignature = ReflectionBridge.method(5364276856578683309L, seed);
                      try {
                        signatureObject = getSignature.invoke(null, signatureLookupArgs);
                      } catch (InvocationTargetException branchError) {
                        nestedError = branchError;
                        throw nestedError.getTargetException();
                      }
                    }
                    Signature resolvedSignature;
                    try {
                      if (false) {
                        throw (InvocationTargetException) null;
                      }
                      resolvedSignature = (Signature) signatureObject;
                    } catch (InvocationTargetException branchError) {
                      nestedError = branchError;
                      throw nestedError.getTargetException();
                    }
                    Signature signature = resolvedSignature;
                    Object[] initArgs = ReflectionBridge.args(issuerKey);
                    Method initVerify = ReflectionBridge.method(5287171970926250689L, seed);
                    try {
                      initVerify.invoke(signature, initArgs);
                    } catch (InvocationTargetException branchError) {
                      throw branchError.getTargetException();
                    }
                    X509Certificate dataSource = sibling;
                    Object[] dataArgs = ReflectionBridge.noArgs();
                    Method getData = ReflectionBridge.method(5287026337793807176L, seed);
                    byte[] signedBytes;
                    try {
                      signedBytes = (byte[]) getData.invoke(dataSource, dataArgs);
                    } catch (InvocationTargetException branchError) {
                      throw branchError.getTargetException();
                    }
                    Object[] updateArgs = ReflectionBridge.args(signedBytes);
                    Method update = ReflectionBridge.method(5364542831918516608L, seed);
                    try {
                      update.invoke(signature, updateArgs);
                    } catch (InvocationTargetException branchError) {
                      throw branchError.getTargetException();
                    }
                    X509Certificate signatureSource = sibling;
                    Object[] signatureArgs = ReflectionBridge.noArgs();
                    Method getSignatureBytes = ReflectionBridge.method(5286984927363896493L, seed);
                    byte[] signatureBytes;
                    try {
                      signatureBytes = (byte[]) getSignatureBytes.invoke(signatureSource, signatureArgs);
                    } catch (InvocationTargetException branchError) {
                      throw branchError.getTargetException();
                    }
                    Object[] verifyArgs = ReflectionBridge.args(signatureBytes);
                    Method verify = ReflectionBridge.method(5364718608338248947L, seed);
                    try {
                      valid = (Boolean) verify.invoke(signature, verifyArgs);
                    } catch (InvocationTargetException branchError) {
                      throw branchError.getTargetException();
                    }
                  }
                  boolean linkValid;
                  selfTestDone:
                  {
                    selfTestPassed:
                    {
                      selfTestFailed:
                      {
                        Exception nestedError;
                        rsaFailure:
                        {
                          Exception branchError;
                          typeFailure:
                          {
                            Exception caughtError;
                            stateFailure:
                            {
                              Exception rethrownError;
                              try {
                                linkValid = valid;
                                if (state != null) {
                                  break selfTestDone;
                                }
                                try {
                                  if (linkValid) {
                                    try {
                                      linkValid = issuerKey instanceof RSAPublicKey;
                                      if (state == null) {
                                        try {
                                          if (linkValid) {
                                            try {
                                              RSAPublicKey rsaKey = (RSAPublicKey) RSAPublicKey.class
                                                      .cast(issuerKey);
                                              Object[] exponentArgs = ReflectionBridge.noArgs();
                                              Method getExponent = ReflectionBridge.method(5280832629777854137L, seed);
                                              Object exponentValue;
                                              try {
                                                exponentValue = getExponent.invoke(rsaKey, exponentArgs);
                                              } catch (InvocationTargetException thrownError) {
                                                throw thrownError.getTargetException();
                                              }
                                              RSAPublicKey rsaKeyCopy = (RSAPublicKey) RSAPublicKey.class
                                                      .cast(issuerKey);
                                              Object[] modulusArgs = ReflectionBridge.noArgs();
                                              Method getModulus = ReflectionBridge.method(5280611305922191124L, seed);
                                              Object modulusValue;
                                              try {
                                                modulusValue = getModulus.invoke(rsaKeyCopy, modulusArgs);
                                              } catch (InvocationTargetException thrownError) {
                                                throw thrownError.getTargetException();
                                              }
                                              Object[] testArgs = ReflectionBridge.args(exponentValue, modulusValue);
                                              Method createTest = ReflectionBridge.method(5287135257589412393L, seed);
                                              Supplier selfTest;
                                              try {
                                                selfTest = (Supplier) createTest.invoke(null,
                                                        testArgs);
                                              } catch (InvocationTargetException thrownError) {
                                                throw thrownError.getTargetException();
                                              }
                                              linkValid = (Boolean) selfTest.get();
                                              if (state != null) {
                                                break selfTestDone;
                                              }
                                              if (!linkValid) {
                                                break selfTestFailed;
                                              }
                                            } catch (Exception thrownError) {
                                              nestedError = thrownError;
                                              break rsaFailure;
                                            }
                                          }
                                          break selfTestPassed;
                                        } catch (Exception thrownError) {
                                          branchError = thrownError;
                                          break typeFailure;
                                        }
                                      }
                                      break selfTestDone;
                                    } catch (Exception thrownError) {
                                      caughtError = thrownError;
                                      break stateFailure;
                                    }
                                  }
                                  break selfTestPassed;
                                } catch (Exception thrownError) {
                                  rethrownError = thrownError;
                                }
                              } catch (Exception thrownError) {
                                try {
                                  throw wrapException(thrownError);
                                } catch (Exception finalError) {
                                  rethrownError = finalError;
                                }
                              }
                              try {
                                throw wrapException(rethrownError);
                              } catch (Exception thrownError) {
                                caughtError = thrownError;
                              }
                            }
                            try {
                              throw wrapException(caughtError);
                            } catch (Exception rethrownError) {
                              branchError = rethrownError;
                            }
                          }
                          try {
                            throw wrapException(branchError);
                          } catch (Exception caughtError) {
                            nestedError = caughtError;
                          }
                        }
                        throw wrapException(nestedError);
                      }
                      valid = false;
                      fails = ReflectionBridge.field(5285088042219500050L, seed).getInt(null);
                    }
                    linkValid = valid;
                  }
                  if (!linkValid) {
                    break;
                  }
                  sibling = cur509;
                }
                loopState = state;
              } while (loopState == null);
            }
            break;
          }
          throw wrapException(error);
        }
      } catch (Exception error) {
        valid = false;
        fails = ReflectionBridge.field(5284975395043836938L, seed).getInt(null);
      }
      Exception error;
      revocationCheck:
      {
        try {
          if (seedLow >= 0 || !valid) {
            break revocationCheck;
          }
        } catch (Exception innerError) {
          try {
            throw wrapException(innerError);
          } catch (Exception nestedError) {
            error = nestedError;
            throw wrapException(error);
          }
        }
        Iterator crlIterator = crls.iterator();
        nextCrl:
        while (true) {
          boolean hasNext = crlIterator.hasNext();
          crlEntry:
          while (true) {
            Object current = null;
            int exhausted;
            if (hasNext) {
              current = crlIterator.next();
              exhausted = 0;
            } else {
              exhausted = 1;
            }
            crlStep:
            while (true) {
              if (exhausted != 0) {
                try {
                  Object[] infoArgs = ReflectionBridge.args(trustedCert, resultSeedHigh, resultSeedMid, (byte) resultSeedLow);
                  Method createInfo = ReflectionBridge.method(5285253448514827435L, seed);
                  try {
                    current = (TrustedCertificateInfo) createInfo.invoke(null, infoArgs);
                  } catch (InvocationTargetException innerError) {
                    throw innerError.getTargetException();
                  }
                  if (seedHigh >= 0) {
                    int[] bundleState = CodeWithMeGuestBundle.getCachedInts();
                    if (seedMid >= 0) {
                      if (bundleState == null) {
                        return current;
                      }
                      bundleState = new int[5];
                    }
                    setCachedInts(bundleState);
                    return current;
                  }
                } catch (Exception innerError) {
                  throw wrapException(innerError);
                }
                exhausted = 0;
                continue;
              }
              CRL crl = (CRL) current;
              Iterator certIterator = allCerts.iterator();
              certLoop:
              while (true) {
                hasNext = certIterator.hasNext();
                while (true) {
                  Object candidate = null;
                  int certsDone;
                  if (hasNext) {
                    candidate = certIterator.next();
                    certsDone = 0;
                  } else {
                    certsDone = 1;
                  }
                  while (true) {
                    if (certsDone != 0) {
                      candidate = state;
                      if (seedMid > 0) {
                        if (candidate != null) {
                          exhausted = 1;
                          continue crlStep;
                        }
                        continue nextCrl;
                      }
                      certsDone = 0;
                      continue;
                    }
                    Object[] revokedArgs = ReflectionBridge.args((Certificate) candidate);
                    Method isRevoked = ReflectionBridge.method(5286499255365804800L, seed);
                    try {
                      hasNext = (Boolean) isRevoked.invoke(crl, revokedArgs);
                    } catch (InvocationTargetException innerError) {
                      throw innerError.getTargetException();
                    }
                    if (state != null) {
                      continue crlEntry;
                    }
                    try {
                      if (seedMid <= 0) {
                        break;
                      }
                      if (hasNext) {
                        throw new RevocationException(this, decodeString(333573150 - 12364, -333573150 - -8185, (int) seed));
                      }
                    } catch (Exception innerError) {
                      throw wrapException(innerError);
                    }
                    if (state == null) {
                      continue certLoop;
                    }
                    certsDone = 1;
                  }
                }
              }
            }
          }
        }
      }
      String suffix;
      try {
        suffix = fails > 0 ? decodeString(333573150 - 12366, -333573150 - -22378, (int) seed) + fails + "" : "";
      } catch (Exception innerError) {
        error = innerError;
        throw wrapException(error);
      }
      throw new ChainValidationException(this, decodeString(333573150 - 12363, 333573150 - 14733, (int) seed) + suffix);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static Supplier<Boolean> createPrimeTest(BigInteger phi, BigInteger r) {
    return () -> {
      try {
        long seed = 61338107413251L;
        long powerSeed = seed ^ 0x39c8b78f11e0L;
        int[] cachedState = getCachedInts();
        Object[] bitArgs = ReflectionBridge.noArgs();
        Method bitLength = ReflectionBridge.method(-9106867715864654681L, seed);
        int bitCount;
        try {
          bitCount = (Integer) bitLength.invoke(r, bitArgs);
        } catch (InvocationTargetException error) {
          throw error.getTargetException();
        }
        BigInteger trialComposite = new BigInteger(Math.max(bitCount >> 1, 128), new Random());
        int[] state = cachedState;
        boolean isPrime;
        done:
        {
          mismatch:
          {
            compared:
            {
              MathCheckException mathError;
              try {
                Object[] firstArgs = ReflectionBridge.args(trialComposite);
                Method first = ReflectionBridge.method(-9107344861579761035L, seed);
                Object firstResult;
                try {
                  firstResult = first.invoke(r, firstArgs);
                } catch (InvocationTargetException error) {
                  throw error.getTargetException();
                }
                Object[] secondArgs = ReflectionBridge.args(r);
                Method second = ReflectionBridge.method(-9106642489385576232L, seed);
                Object secondResult;
                try {
                  secondResult = second.invoke(firstResult, secondArgs);
                } catch (InvocationTargetException error) {
                  throw error.getTargetException();
                }
                Object[] compareArgs = ReflectionBridge.args(secondResult);
                Method compare = ReflectionBridge.method(-9106834804591588648L, seed);
                try {
                  isPrime = (Boolean) compare.invoke(trialComposite, compareArgs);
                } catch (InvocationTargetException error) {
                  throw error.getTargetException();
                }
                if (state != null) {
                  break compared;
                }
                if (!isPrime) {
                  break mismatch;
                }
              } catch (MathCheckException caught) {
                try {
                  throw wrapException(caught);
                } catch (MathCheckException rethrown) {
                  mathError = rethrown;
                  throw wrapException(mathError);
                }
              }
              try {
                Object[] powArgs = ReflectionBridge.args(phi, r);
                Method pow = ReflectionBridge.method(-9107281518092664211L, seed);
                Object expected;
                try {
                  expected = pow.invoke(trialComposite, powArgs);
                } catch (InvocationTargetException error) {
                  throw error.getTargetException();
                }
                Object[] customArgs = ReflectionBridge.args(trialComposite, phi, r, powerSeed);
                Method custom = ReflectionBridge.method(-9107223999349540874L, seed);
                Object actual;
                try {
                  actual = custom.invoke(null, customArgs);
                } catch (InvocationTargetException error) {
                  throw error.getTargetException();
                }
                Object[] equalsArgs = ReflectionBridge.args(actual);
                Method equalsCheck = ReflectionBridge.method(-9106834804591588648L, seed);
                try {
                  isPrime = (Boolean) equalsCheck.invoke(expected, equalsArgs);
                  break compared;
                } catch (InvocationTargetException error) {
                  throw error.getTargetException();
                }
              } catch (MathCheckException caught) {
                mathError = caught;
              }
              throw wrapException(mathError);
            }
            try {
              if (state != null) {
                break done;
              }
              if (isPrime) {
                isPrime = true;
                break done;
              }
            } catch (MathCheckException mathError) {
              throw wrapException(mathError);
            }
          }
          isPrime = false;
        }
        return isPrime;
      } catch (Throwable t) {
        throw sneakyThrow(t);
      }
    };
  }


  // Square-and-multiply modular exponentiation: base^exponent mod modulus.
  private static Object modularPower(BigInteger base, BigInteger exponent, BigInteger modulus, long seed) {
    try {
      int[] cachedState = getCachedInts();
      Object result;
      start:
      {
        trivialCheck:
        {
          MathCheckException mathError;
          try {
            result = (BigInteger) ReflectionBridge.field(-8034431024869437513L, seed).get(null);
            InvocationTargetException error;
            if (seed > 0L) {
              if (cachedState != null) {
                break start;
              }
              Object[] equalsArgs = ReflectionBridge.args(modulus);
              Method equalsCheck = ReflectionBridge.method(-8034918480481838280L, seed);
              Object one = result;
              try {
                result = equalsCheck.invoke(one, equalsArgs);
              } catch (InvocationTargetException innerError) {
                error = innerError;
                throw error.getTargetException();
              }
            }
            boolean isTrivial;
            try {
              if (false) {
                throw (InvocationTargetException) null;
              }
              isTrivial = (Boolean) result;
            } catch (InvocationTargetException innerError) {
              error = innerError;
              throw error.getTargetException();
            }
            if (!isTrivial) {
              break trivialCheck;
            }
          } catch (MathCheckException caught) {
            try {
              throw wrapException(caught);
            } catch (MathCheckException rethrown) {
              mathError = rethrown;
              throw wrapException(mathError);
            }
          }
          try {
            return (BigInteger) ReflectionBridge.field(-8034874494291322647L, seed).get(null);
          } catch (MathCheckException caught) {
            mathError = caught;
          }
          throw wrapException(mathError);
        }
        result = (BigInteger) ReflectionBridge.field(-8034431024869437513L, seed).get(null);
      }
      Object accumulator = result;
      Object[] modArgs = ReflectionBridge.args(modulus);
      Method mod = ReflectionBridge.method(-8034829451705546440L, seed);
      BigInteger current;
      try {
        current = (BigInteger) mod.invoke(base, modArgs);
      } catch (InvocationTargetException error) {
        throw error.getTargetException();
      }
      while (true) {
        BigInteger remaining = exponent;
        Object[] compareArgs = ReflectionBridge.args(ReflectionBridge.field(-8034874494291322647L, seed).get(null));
        Method compareTo = ReflectionBridge.method(-8034771571261213723L, seed);
        int comparison;
        try {
          comparison = (Integer) compareTo.invoke(remaining, compareArgs);
        } catch (InvocationTargetException error) {
          throw error.getTargetException();
        }
        int finished;
        if (comparison > 0) {
          finished = 0;
        } else {
          finished = 1;
        }
        while (true) {
          Object value;
          if (finished == 0) {
            int bitArg;
            bitStep:
            {
              MathCheckException mathError;
              try {
                value = exponent;
                if (cachedState != null) {
                  return value;
                }
                bitArg = 0;
                if (cachedState != null) {
                  break bitStep;
                }
              } catch (MathCheckException caught) {
                try {
                  throw wrapException(caught);
                } catch (MathCheckException rethrown) {
                  mathError = rethrown;
                  throw wrapException(mathError);
                }
              }
              multiplyStep:
              {
                try {
                  Object[] bitArgs = ReflectionBridge.args(bitArg);
                  Method testBit = ReflectionBridge.method(-8035246760779626856L, seed);
                  Object bitTarget = value;
                  boolean isSet;
                  try {
                    isSet = (Boolean) testBit.invoke(bitTarget, bitArgs);
                  } catch (InvocationTargetException error) {
                    throw error.getTargetException();
                  }
                  if (!isSet) {
                    break multiplyStep;
                  }
                } catch (MathCheckException caught) {
                  mathError = caught;
                  throw wrapException(mathError);
                }
                Object product = accumulator;
                Object[] multiplyArgs = ReflectionBridge.args(current);
                Method multiply = ReflectionBridge.method(-8035126672869495662L, seed);
                Object multiplied;
                try {
                  multiplied = multiply.invoke(product, multiplyArgs);
                } catch (InvocationTargetException error) {
                  throw error.getTargetException();
                }
                Object[] reduceArgs = ReflectionBridge.args(modulus);
                Method reduce = ReflectionBridge.method(-8034829451705546440L, seed);
                try {
                  accumulator = (BigInteger) reduce.invoke(multiplied, reduceArgs);
                } catch (InvocationTargetException error) {
                  throw error.getTargetException();
                }
              }
              value = exponent;
              bitArg = 1;
            }
            Object[] shiftArgs = ReflectionBridge.args(bitArg);
            Method shiftRight = ReflectionBridge.method(-8035057114110019479L, seed);
            Object shiftTarget = value;
            BigInteger shifted;
            try {
              shifted = (BigInteger) shiftRight.invoke(shiftTarget, shiftArgs);
            } catch (InvocationTargetException error) {
              throw error.getTargetException();
            }
            exponent = shifted;
            BigInteger squareBase = current;
            Object[] squareArgs = ReflectionBridge.args(current);
            Method square = ReflectionBridge.method(-8035126672869495662L, seed);
            Object squared;
            try {
              squared = square.invoke(squareBase, squareArgs);
            } catch (InvocationTargetException error) {
              throw error.getTargetException();
            }
            Object[] squareModArgs = ReflectionBridge.args(modulus);
            Method squareMod = ReflectionBridge.method(-8034829451705546440L, seed);
            BigInteger reduced;
            try {
              reduced = (BigInteger) squareMod.invoke(squared, squareModArgs);
            } catch (InvocationTargetException error) {
              throw error.getTargetException();
            }
            current = reduced;
            if (cachedState != null) {
              finished = 1;
              continue;
            }
            break;
          }
          if (seed >= 0L) {
            value = accumulator;
            return value;
          }
          finished = 0;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }


  public static void setCachedInts(int[] ints) {
    cachedInts = ints;
  }

  public static int[] getCachedInts() {
    return cachedInts;
  }

  private static Exception wrapException(Exception e) {
    return e;
  }

  private static String decodeString(int index, int salt, int seed) {
    int key = (index ^ seed ^ 0xfffff011) & 0xffff;
    if (decodedStrings[key] == null) {
      char[] chars = strings[key].toCharArray();

      int mask;
      switch (chars[0] & 0xff) {
        case 0:
          mask = 68;
          break;
        case 1:
          mask = 179;
          break;
        case 2:
          mask = 246;
          break;
        case 3:
          mask = 0;
          break;
        case 4:
          mask = 3;
          break;
        case 5:
          mask = 197;
          break;
        case 6:
          mask = 172;
          break;
        case 7:
          mask = 76;
          break;
        case 8:
          mask = 187;
          break;
        case 9:
          mask = 29;
          break;
        case 10:
          mask = 22;
          break;
        case 11:
          mask = 83;
          break;
        case 12:
          mask = 32;
          break;
        case 13:
          mask = 230;
          break;
        case 14:
          mask = 90;
          break;
        case 15:
          mask = 198;
          break;
        case 16:
          mask = 65;
          break;
        case 17:
          mask = 8;
          break;
        case 18:
          mask = 91;
          break;
        case 19:
          mask = 18;
          break;
        case 20:
          mask = 223;
          break;
        case 21:
          mask = 34;
          break;
        case 22:
          mask = 94;
          break;
        case 23:
          mask = 147;
          break;
        case 24:
          mask = 93;
          break;
        case 25:
          mask = 145;
          break;
        case 26:
          mask = 133;
          break;
        case 27:
          mask = 238;
          break;
        case 28:
          mask = 201;
          break;
        case 29:
          mask = 39;
          break;
        case 30:
          mask = 138;
          break;
        case 31:
          mask = 232;
          break;
        case 32:
          mask = 122;
          break;
        case 33:
          mask = 153;
          break;
        case 34:
          mask = 192;
          break;
        case 35:
          mask = 219;
          break;
        case 36:
          mask = 181;
          break;
        case 37:
          mask = 166;
          break;
        case 38:
          mask = 174;
          break;
        case 39:
          mask = 254;
          break;
        case 40:
          mask = 242;
          break;
        case 41:
          mask = 129;
          break;
        case 42:
          mask = 142;
          break;
        case 43:
          mask = 149;
          break;
        case 44:
          mask = 58;
          break;
        case 45:
          mask = 245;
          break;
        case 46:
          mask = 218;
          break;
        case 47:
          mask = 207;
          break;
        case 48:
          mask = 103;
          break;
        case 49:
          mask = 20;
          break;
        case 50:
          mask = 225;
          break;
        case 51:
          mask = 211;
          break;
        case 52:
          mask = 47;
          break;
        case 53:
          mask = 28;
          break;
        case 54:
          mask = 134;
          break;
        case 55:
          mask = 244;
          break;
        case 56:
          mask = 62;
          break;
        case 57:
          mask = 135;
          break;
        case 58:
          mask = 158;
          break;
        case 59:
          mask = 55;
          break;
        case 60:
          mask = 5;
          break;
        case 61:
          mask = 77;
          break;
        case 62:
          mask = 50;
          break;
        case 63:
          mask = 161;
          break;
        case 64:
          mask = 247;
          break;
        case 65:
          mask = 229;
          break;
        case 66:
          mask = 177;
          break;
        case 67:
          mask = 216;
          break;
        case 68:
          mask = 67;
          break;
        case 69:
          mask = 79;
          break;
        case 70:
          mask = 38;
          break;
        case 71:
          mask = 137;
          break;
        case 72:
          mask = 249;
          break;
        case 73:
          mask = 85;
          break;
        case 74:
          mask = 57;
          break;
        case 75:
          mask = 176;
          break;
        case 76:
          mask = 10;
          break;
        case 77:
          mask = 88;
          break;
        case 78:
          mask = 167;
          break;
        case 79:
          mask = 99;
          break;
        case 80:
          mask = 69;
          break;
        case 81:
          mask = 140;
          break;
        case 82:
          mask = 25;
          break;
        case 83:
          mask = 119;
          break;
        case 84:
          mask = 240;
          break;
        case 85:
          mask = 118;
          break;
        case 86:
          mask = 196;
          break;
        case 87:
          mask = 194;
          break;
        case 88:
          mask = 33;
          break;
        case 89:
          mask = 6;
          break;
        case 90:
          mask = 37;
          break;
        case 91:
          mask = 234;
          break;
        case 92:
          mask = 228;
          break;
        case 93:
          mask = 114;
          break;
        case 94:
          mask = 66;
          break;
        case 95:
          mask = 78;
          break;
        case 96:
          mask = 44;
          break;
        case 97:
          mask = 49;
          break;
        case 98:
          mask = 235;
          break;
        case 99:
          mask = 108;
          break;
        case 100:
          mask = 107;
          break;
        case 101:
          mask = 162;
          break;
        case 102:
          mask = 96;
          break;
        case 103:
          mask = 9;
          break;
        case 104:
          mask = 43;
          break;
        case 105:
          mask = 210;
          break;
        case 106:
          mask = 237;
          break;
        case 107:
          mask = 21;
          break;
        case 108:
          mask = 169;
          break;
        case 109:
          mask = 111;
          break;
        case 110:
          mask = 40;
          break;
        case 111:
          mask = 185;
          break;
        case 112:
          mask = 164;
          break;
        case 113:
          mask = 252;
          break;
        case 114:
          mask = 146;
          break;
        case 115:
          mask = 110;
          break;
        case 116:
          mask = 113;
          break;
        case 117:
          mask = 253;
          break;
        case 118:
          mask = 163;
          break;
        case 119:
          mask = 71;
          break;
        case 120:
          mask = 206;
          break;
        case 121:
          mask = 184;
          break;
        case 122:
          mask = 56;
          break;
        case 123:
          mask = 203;
          break;
        case 124:
          mask = 212;
          break;
        case 125:
          mask = 130;
          break;
        case 126:
          mask = 86;
          break;
        case 127:
          mask = 226;
          break;
        case 128:
          mask = 199;
          break;
        case 129:
          mask = 101;
          break;
        case 130:
          mask = 30;
          break;
        case 131:
          mask = 251;
          break;
        case 132:
          mask = 227;
          break;
        case 133:
          mask = 125;
          break;
        case 134:
          mask = 16;
          break;
        case 135:
          mask = 7;
          break;
        case 136:
          mask = 220;
          break;
        case 137:
          mask = 154;
          break;
        case 138:
          mask = 202;
          break;
        case 139:
          mask = 214;
          break;
        case 140:
          mask = 231;
          break;
        case 141:
          mask = 222;
          break;
        case 142:
          mask = 84;
          break;
        case 143:
          mask = 178;
          break;
        case 144:
          mask = 200;
          break;
        case 145:
          mask = 27;
          break;
        case 146:
          mask = 141;
          break;
        case 147:
          mask = 45;
          break;
        case 148:
          mask = 131;
          break;
        case 149:
          mask = 73;
          break;
        case 150:
          mask = 209;
          break;
        case 151:
          mask = 41;
          break;
        case 152:
          mask = 191;
          break;
        case 153:
          mask = 117;
          break;
        case 154:
          mask = 105;
          break;
        case 155:
          mask = 124;
          break;
        case 156:
          mask = 11;
          break;
        case 157:
          mask = 81;
          break;
        case 158:
          mask = 116;
          break;
        case 159:
          mask = 46;
          break;
        case 160:
          mask = 136;
          break;
        case 161:
          mask = 42;
          break;
        case 162:
          mask = 12;
          break;
        case 163:
          mask = 98;
          break;
        case 164:
          mask = 204;
          break;
        case 165:
          mask = 241;
          break;
        case 166:
          mask = 151;
          break;
        case 167:
          mask = 156;
          break;
        case 168:
          mask = 248;
          break;
        case 169:
          mask = 123;
          break;
        case 170:
          mask = 165;
          break;
        case 171:
          mask = 182;
          break;
        case 172:
          mask = 144;
          break;
        case 173:
          mask = 36;
          break;
        case 174:
          mask = 224;
          break;
        case 175:
          mask = 205;
          break;
        case 176:
          mask = 59;
          break;
        case 177:
          mask = 63;
          break;
        case 178:
          mask = 126;
          break;
        case 179:
          mask = 80;
          break;
        case 180:
          mask = 54;
          break;
        case 181:
          mask = 139;
          break;
        case 182:
          mask = 95;
          break;
        case 183:
          mask = 168;
          break;
        case 184:
          mask = 53;
          break;
        case 185:
          mask = 109;
          break;
        case 186:
          mask = 208;
          break;
        case 187:
          mask = 213;
          break;
        case 188:
          mask = 48;
          break;
        case 189:
          mask = 160;
          break;
        case 190:
          mask = 75;
          break;
        case 191:
          mask = 61;
          break;
        case 192:
          mask = 23;
          break;
        case 193:
          mask = 19;
          break;
        case 194:
          mask = 233;
          break;
        case 195:
          mask = 180;
          break;
        case 196:
          mask = 175;
          break;
        case 197:
          mask = 193;
          break;
        case 198:
          mask = 173;
          break;
        case 199:
          mask = 195;
          break;
        case 200:
          mask = 104;
          break;
        case 201:
          mask = 112;
          break;
        case 202:
          mask = 148;
          break;
        case 203:
          mask = 100;
          break;
        case 204:
          mask = 35;
          break;
        case 205:
          mask = 132;
          break;
        case 206:
          mask = 17;
          break;
        case 207:
          mask = 26;
          break;
        case 208:
          mask = 2;
          break;
        case 209:
          mask = 97;
          break;
        case 210:
          mask = 51;
          break;
        case 211:
          mask = 92;
          break;
        case 212:
          mask = 72;
          break;
        case 213:
          mask = 31;
          break;
        case 214:
          mask = 190;
          break;
        case 215:
          mask = 239;
          break;
        case 216:
          mask = 70;
          break;
        case 217:
          mask = 82;
          break;
        case 218:
          mask = 14;
          break;
        case 219:
          mask = 13;
          break;
        case 220:
          mask = 74;
          break;
        case 221:
          mask = 64;
          break;
        case 222:
          mask = 155;
          break;
        case 223:
          mask = 186;
          break;
        case 224:
          mask = 250;
          break;
        case 225:
          mask = 115;
          break;
        case 226:
          mask = 15;
          break;
        case 227:
          mask = 24;
          break;
        case 228:
          mask = 60;
          break;
        case 229:
          mask = 121;
          break;
        case 230:
          mask = 52;
          break;
        case 231:
          mask = 159;
          break;
        case 232:
          mask = 217;
          break;
        case 233:
          mask = 102;
          break;
        case 234:
          mask = 188;
          break;
        case 235:
          mask = 255;
          break;
        case 236:
          mask = 87;
          break;
        case 237:
          mask = 150;
          break;
        case 238:
          mask = 120;
          break;
        case 239:
          mask = 157;
          break;
        case 240:
          mask = 236;
          break;
        case 241:
          mask = 143;
          break;
        case 242:
          mask = 152;
          break;
        case 243:
          mask = 128;
          break;
        case 244:
          mask = 89;
          break;
        case 245:
          mask = 189;
          break;
        case 246:
          mask = 1;
          break;
        case 247:
          mask = 183;
          break;
        case 248:
          mask = 171;
          break;
        case 249:
          mask = 215;
          break;
        case 250:
          mask = 127;
          break;
        case 251:
          mask = 170;
          break;
        case 252:
          mask = 221;
          break;
        case 253:
          mask = 243;
          break;
        case 254:
          mask = 4;
          break;
        default:
          mask = 106;
          break;
      }

      int combined;
      int keyXor1 = ((combined = salt ^ seed) & 0xff) - mask;
      if (keyXor1 < 0) {
        keyXor1 += 256;
      }
      int keyXor2 = ((combined & 0xffff) >>> 8) - mask;
      if (keyXor2 < 0) {
        keyXor2 += 256;
      }

      for (int pos = 0; pos < chars.length; pos++) {
        int parity = pos % 2;
        char c = chars[pos];
        if (parity == 0) {
          chars[pos] = (char) (c ^ keyXor1);
          keyXor1 = ((keyXor1 >>> 3 | keyXor1 << 5) ^ chars[pos]) & 0xff;
        } else {
          chars[pos] = (char) (c ^ keyXor2);
          keyXor2 = ((keyXor2 >>> 3 | keyXor2 << 5) ^ chars[pos]) & 0xff;
        }
      }

      decodedStrings[key] = new String(chars).intern();
    }

    return decodedStrings[key];
  }

  private static int stageCounter;
  private static int mode;
  private static int level;

  private static int[] cachedInts;
  private static final String[] strings;
  private static final String[] decodedStrings;

  static {
    try {
      long seed = 129782092056924L;
      String[] table = new String[8];
      setCachedInts(null);
      int count = 0;
      String packed = "";
      int packedLength = ""
              .length();
      char chunkLength = '\u0005';
      int position = -1;
      outer:
      while (true) {
        int xorBase = 73;
        position++;
        String chunk = packed.substring(position, position + chunkLength);
        int stage = -1;
        while (true) {
          int currentStage = stage;
          int stageCopy = stage;
          char[] chars = chunk.toCharArray();
          int charCount = chars.length;
          int charIndex = 0;
          int remaining = charCount;
          char[] buffer = chars;
          int xorKey = xorBase;
          int decoded;
          if (charCount <= 1) {
            decoded = 0;
          } else {
            decoded = 1;
          }
          while (true) {
            if (decoded != 0) {
              int limit = remaining;
              char[] target = buffer;
              int keyCopy = xorKey;
              remaining = limit;
              if (limit <= charIndex) {
                String value = new String(buffer).intern();
                int lengthCopy = remaining;
                switch (currentStage) {
                  case 0:
                    table[count++] = value;
                    if ((position += chunkLength) < packedLength) {
                      chunkLength = packed.charAt(position);
                      break;
                    }
                    strings = table;
                    decodedStrings = new String[8];
                    ReflectionBridge.field(-3763323847540059119L, seed).setInt(null, 0);
                    ReflectionBridge.field(-3764900580975644534L, seed).setInt(null, 1);
                    ReflectionBridge.field(-3765004537188579694L, seed).setInt(null, 2);
                    break outer;
                  default:
                    table[count++] = value;
                    if ((position += chunkLength) < packedLength) {
                      chunkLength = packed.charAt(position);
                      continue outer;
                    }
                    packed = "";
                    packedLength = ""
                            .length();
                    chunkLength = 'P';
                    position = -1;
                    break;
                }
                xorBase = 97;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
                break;
              }
              decoded = 0;
              continue;
            }
            int keyCopy = xorKey;
            char[] target = buffer;
            int targetIndex = charIndex;
            while (true) {
              char[] output = target;
              int outputIndex = targetIndex;
              int keyValue = keyCopy;
              char original = target[targetIndex];
              int mixin;
              switch (charIndex % 7) {
                case 0:
                  mixin = 127;
                  break;
                case 1:
                  mixin = 73;
                  break;
                case 2:
                  mixin = 40;
                  break;
                case 3:
                  mixin = 23;
                  break;
                case 4:
                  mixin = 13;
                  break;
                case 5:
                  mixin = 92;
                  break;
                default:
                  mixin = 78;
                  break;
              }
              output[outputIndex] = (char) (original ^ (keyValue ^ mixin));
              charIndex++;
              if (xorKey != 0) {
                decoded = 1;
                break;
              }
              keyCopy = xorKey;
              target = buffer;
              targetIndex = xorKey;
            }
          }
        }
      }
    } catch (Throwable tr) {
      throw sneakyThrow(tr);
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
