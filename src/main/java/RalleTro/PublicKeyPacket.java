package RalleTro;

/**
 * OpenPGP public key packet.
 */
class PublicKeyPacket extends PgpPacket
{
   private long creationTime;
  private ByteBlock fingerprint = new ByteBlock();
  /**
   * Expiry time in days.
   */
   private int expireDays;
  protected int version;
  protected byte algorithm;
   protected DataBuffer mpiN = new DataBuffer();
  protected DataBuffer mpiE = new DataBuffer();
  protected DataBuffer mpiP = new DataBuffer();
  protected DataBuffer mpiQ = new DataBuffer();
  protected DataBuffer mpiG = new DataBuffer();
  protected DataBuffer mpiY = new DataBuffer();
  protected int curveId;
   protected DataBuffer ecPoint = new DataBuffer();
  protected DataBuffer kdfParams = new DataBuffer();


  /**
   * 创建公钥包.
   */
   public PublicKeyPacket()
  {
    // Tag 6 is the OpenPGP public key packet. New packets default to version 4, the current time
    // and RSA (algorithm 1).
    this.setTag(6);
    this.version = 4;

    this.creationTime = PgpUtils.currentTime();

    this.algorithm = 1;
    this.expireDays = 0;
    this.curveId = -1;
  }


  /**
   * Get the version tag.
   *
   * @return The version tag.
   */
   public int getVersion()
  {
    this.ensureParsed();

    return this.version;
  }


  /**
   * Gets the key's creation time.
   *
   * @return The creation time of the key.
   */
   public long getCreationTime()
  {
    this.ensureParsed();

    return this.creationTime;
  }


  /**
   * Gets the number of days for which the key should expire. Note that this is only used for old V2/V3 keys.
   *
   * @return The number of days for which the key should expire.
   */
   public int getExpireDays()
  {
    this.ensureParsed();

    return this.expireDays;
  }


  /**
   * Returns the value of the {@link #algorithm} field.
   *
   * @return The algorithm of the key.
   */
   public byte getAlgorithm()
  {
    this.ensureParsed();

    return this.algorithm;
  }


   public void setAlgorithm(final byte algo)
  {
    // Only a real change marks the packet modified, so the cached fingerprint stays valid.
    if (this.algorithm != algo)
    {
      this.algorithm = algo;
      this.markModified();
    }
  }


  /**
   * Returns the value of the {@link #mpiN} field.
   *
   * @return The RSA modulus of the key.
   */
   public byte[] getMpiN()
  {
    this.ensureParsed();

    return this.mpiN.getBytes();
  }


  /**
   * The length of the RSA modulus.
   *
   * @return length of the RSA modulus.
   */
   public int getMpiNLength()
  {
    this.ensureParsed();

    return this.mpiN.size();
  }


   public void setMpiN(final byte[] mpinBuf, final int length)
  {
    this.mpiN.setBytes(mpinBuf, length);
    this.markModified();
  }


  /**
   * Returns the value of the {@link #mpiE} field.
   *
   * @return The RSA public exponent of the key.
   */
   public byte[] getMpiE()
  {
    this.ensureParsed();

    return this.mpiE.getBytes();
  }


  /**
   * The length of the RSA public exponent.
   *
   * @return length of the RSA public exponent.
   */
   public int getMpiELength()
  {
    this.ensureParsed();

    return this.mpiE.size();
  }


   public void setMpiE(final byte[] mpieBuf, final int length)
  {
    this.mpiE.setBytes(mpieBuf, length);

    this.markModified();
  }


  /**
   * Returns the value of the {@link #mpiP} field.
   *
   * @return The prime p of the key.
   */
   public byte[] getMpiP()
  {
    this.ensureParsed();

    return this.mpiP.getBytes();
  }


  /**
   * The length of the prime p.
   *
   * @return length of the prime p.
   */
   public int getMpiPLength()
  {
    this.ensureParsed();

    return this.mpiP.size();
  }


   public void setMpiP(final byte[] mpipBuf, final int length)
  {
    this.mpiP.setBytes(mpipBuf, length);

    this.markModified();
  }


  /**
   * Returns the value of the {@link #mpiQ} field.
   *
   * @return The DSA group order q of the key.
   */
   public byte[] getMpiQ()
  {
    this.ensureParsed();

    return this.mpiQ.getBytes();
  }


   public int getMpiQLength()
  {
    this.ensureParsed();

    return this.mpiQ.size();
  }


   public void setMpiQ(final byte[] mpiqBuf, final int length)
  {
    this.mpiQ.setBytes(mpiqBuf, length);

    this.markModified();
  }


  /**
   * Returns the value of the {@link #mpiG} field.
   *
   * @return The group generator g of the key.
   */
   public byte[] getMpiG()
  {
    this.ensureParsed();

    return this.mpiG.getBytes();
  }


  /**
   * Returns the length of the group generator g.
   *
   * @return length of the group generator g.
   */
   public int getMpiGLength()
  {
    this.ensureParsed();

    return this.mpiG.size();
  }


   public void setMpiG(final byte[] mpigBuf, final int length)
  {
    this.mpiG.setBytes(mpigBuf, length);

    this.markModified();
  }


  /**
   * Get the data of the {@link #mpiY} field.
   *
   * @return The Elgamal/DSA public value y.
   */
   public byte[] getMpiY()
  {
    this.ensureParsed();

    return this.mpiY.getBytes();
  }


  /**
   * Returns the length of the Elgamal/DSA public value y.
   *
   * @return length of the public value y.
   */
   public int getMpiYLength()
  {
    this.ensureParsed();

    return this.mpiY.size();
  }


   public void setMpiY(final byte[] mpiyBuf, final int length)
  {
    this.mpiY.setBytes(mpiyBuf, length);

    this.markModified();
  }


  /**
   * Returns the value of the {@link #curveId} field.
   *
   * @return The curve id of an EC key.
   */
   public int getCurveId()
  {
    this.ensureParsed();

    return this.curveId;
  }


   public void setCurveId(final int curveId)
  {
    this.curveId = curveId;

    this.markModified();
  }


  /**
   * Returns the value of the EC public point.
   *
   * @return the value of the EC public point.
   */
   public byte[] getEcPoint()
  {
    this.ensureParsed();

    return this.ecPoint.getBytes();
  }


  /**
   * Returns the length of the EC public point.
   *
   * @return length of the EC public point.
   */
   public int getEcPointLength()
  {
    this.ensureParsed();

    return this.ecPoint.size();
  }


   public void setEcPoint(final byte[] buf, final int length)
  {
    this.ecPoint.setBytes(buf, length);

    this.markModified();
  }


  /**
   * Returns the KDF parameters.
   *
   * @return The KDF parameter body.
   */
   public byte[] getKdfParams()
  {
    this.ensureParsed();

    return this.kdfParams.getBytes();
  }


  /**
   * Returns the length of KDF parameters.
   *
   * @return length of the KDF parameters.
   */
   public int getKdfParamsLength()
  {
    this.ensureParsed();

    return this.kdfParams.size();
  }


  /**
   * 返回包体的长度.
   *
   * @return the encoded body length.
   */
   public int getBodyLength()
  {
    return this.getRawBodyLength();
  }


  /**
   * Returns the public key material object.
   *
   * @return A {@link Object} holding the key parameters.
   */
   public Object toKeyMaterial()
  {
    // Algorithms 1-3 are the RSA variants and all map to the same modulus and exponent pair.
    this.checkVersion(this.getVersion());
    switch (this.getAlgorithm())
    {
      case 1:

      case 2:

      case 3:
        RsaKeyData rsaKey = new RsaKeyData();
        rsaKey.modulus = this.getMpiN();
        rsaKey.exponent = this.getMpiE();

        return rsaKey;

      case 16:
        if (CryptoConfig.fipsMode)


        {
          throw new PgpException(109,
            "ElGamal is not a FIPS compliant algorithm.");
        }

        ElGamalKeyData elgamalKey = new ElGamalKeyData();
        elgamalKey.p = this.getMpiP();
        elgamalKey.g = this.getMpiG();
        elgamalKey.y = this.getMpiY();

        return elgamalKey;

      case 17:
        DsaKeyData dsaKey = new DsaKeyData();
        dsaKey.y = this.getMpiY();
        dsaKey.p = this.getMpiP();
        dsaKey.g = this.getMpiG();
        dsaKey.q = this.getMpiQ();

        return dsaKey;

      case 18:

      case 19:

      case 22:

        EcKeyData eckey = new EcKeyData();
        eckey.curveId = this.getCurveId();
        // Some curves keep the point in a wrapped native form and are unwrapped here;
        // setKeyMaterial wraps them again.
        if (eckey.isRawKeyCurve())
        {
          eckey.publicKey = PgpUtils.unwrapPoint(this.getEcPoint());
        }
        else
        {
          eckey.setPoint(this.getEcPoint());
        }
        return eckey;

      case 25:
        if (CryptoConfig.fipsMode)
        {
          throw new PgpException(109,
            "X25519 is not a FIPS compliant algorithm.");
        }

        EcKeyData xKey = new EcKeyData();
        // These curve ids must match the ones readBody assigns for algorithms 25-28.
        xKey.curveId = 5;
        xKey.publicKey = this.getEcPoint();

        return xKey;

      case 26:
        if (CryptoConfig.fipsMode)
        {
          throw new PgpException(109,
            "X448 is not a FIPS compliant algorithm.");
        }

        EcKeyData xKey448 = new EcKeyData();
        xKey448.curveId = 6;
        xKey448.publicKey = this.getEcPoint();

        return xKey448;

      case 27:
        if (CryptoConfig.fipsMode)
        {
          throw new PgpException(109,
            "Ed25519 is not a FIPS compliant algorithm.");
        }

        EcKeyData edKey = new EcKeyData();
        edKey.curveId = 3;
        edKey.publicKey = this.getEcPoint();

        return edKey;

      case 28:
        if (CryptoConfig.fipsMode)
        {
          throw new PgpException(109,
            "Ed448 is not a FIPS compliant algorithm.");
        }

        EcKeyData edKey448 = new EcKeyData();
        edKey448.curveId = 4;
        edKey448.publicKey = this.getEcPoint();

        return edKey448;

      default:
        final DataBuffer strBld = new DataBuffer();
        strBld.setText("Unsupport public-key algorithms: ");
        strBld.appendText(PgpUtils.algorithmName(this.getAlgorithm()));

        throw new PgpException(109, strBld.toText());
    }
  }


  /**
   * Sets the public key material.
   *
   * @param algo The key's algorithm.
   * @param key  The key material object.
   */
   public void setKeyMaterial(final int algo, final Object key)
  {
    this.setAlgorithm((byte) algo);

    if (algo == 1 || algo == 2 || algo == 3)
    {
      final RsaKeyData rsaKey = (RsaKeyData) key;
      // Leading zero bytes are stripped so the MPI length reflects the real size of the modulus. A
      // modulus of all zeros would run past the end of the array.
      while (rsaKey.modulus[0] == 0)
      {
        final byte[] tmp = new byte[rsaKey.modulus.length - 1];
        ByteArrays.copy(rsaKey.modulus, 1, tmp, 0, tmp.length);
        rsaKey.modulus = tmp;
      }
      this.setMpiN(rsaKey.modulus, rsaKey.modulus.length);
      this.setMpiE(rsaKey.exponent, rsaKey.exponent.length);
    }
    else
      if (algo == 17)
      {
        final DsaKeyData dsaKey = (DsaKeyData) key;
        this.setMpiY(dsaKey.y,
          dsaKey.y.length);
        this.setMpiP(dsaKey.p, dsaKey.p.length);
        this.setMpiG(dsaKey.g, dsaKey.g.length);
        this.setMpiQ(dsaKey.q, dsaKey.q.length);
      }
      else
        if (algo == 16)
        {
          if (CryptoConfig.fipsMode)
          {
            throw new PgpException(109,
              "ElGamal is not a FIPS compliant algorithm.");
          }

          final ElGamalKeyData elgamalKey = (ElGamalKeyData) key;
          this.setMpiP(elgamalKey.p, elgamalKey.p.length);
          this.setMpiG(elgamalKey.g, elgamalKey.g.length);
          this.setMpiY(elgamalKey.y, elgamalKey.y.length);
        }
        else
          if (algo == 22 || algo == 18 ||
          algo == 19)
          {
            final EcKeyData eckey = (EcKeyData) key;
            this.setCurveId(eckey.curveId);

            if (eckey.isRawKeyCurve() || eckey.isCompactKey())
            {
              final byte[] point = PgpUtils.wrapPoint(eckey.publicKey);

              this.setEcPoint(point, point.length);
            }
            else
            {
              final byte[] point = eckey.encodePoint(false);
              this.setEcPoint(point, point.length);
            }
          }
          else
            if (algo == 25 ||
            algo == 26 || algo == 27 || algo == 28)
            {
              final EcKeyData eckey = (EcKeyData) key;
              this.setCurveId(eckey.curveId);
              this.setEcPoint(eckey.publicKey, eckey.publicKey.length);
            }
            else
            {
              final DataBuffer strBld = new DataBuffer();
              strBld.setText("Unsupport public-key algorithms: ");
              strBld.appendText(PgpUtils.algorithmName(this.getAlgorithm()));

              throw new PgpException(109, strBld.toText());
            }
  }


  /**
   * Gets the key ID of the packet.
   *
   * @param out The output buffer.
   */
   public void getKeyId(final DataBuffer out)
  {
    this.checkVersion(this.getVersion());

    final DataBuffer str = new DataBuffer();
    if (this.getVersion() == 6)
    {
      /* first 8 octets of the V6 fingerprint */
      this.getFingerprint(str);
      // Version 6 key IDs take the first 8 bytes of the fingerprint, version 4 the last 8, and
      // versions 2/3 the low 8 bytes of the RSA modulus.
      out.appendBytes(str.getBytes(), 8);
    }
    else
      if (this.getVersion() == 4)
      {
        // trailing 8 octets of the V4 fingerprint
        this.getFingerprint(str);
        str.removeLeading(str.size() - 8);

        out.appendBytes(str.getBytes(), 8);
      }
      else
      {
        this.ensureParsed();

        // For V3 keys, the Key ID is the 8 low-order octets of the modulus of the RSA public key.
        out.appendBytes(
          this.mpiN.bytesFrom(this.mpiN.size() - 8), 8);
      }
  }


   /**
   * Builds the key file name from the base name and the encoded key material.
   *
   * @param name The base file name
   * @param out  The output buffer
   */
   public void buildKeyFileName(final String name, final DataBuffer out)
  {
    final DataBuffer fileName = new DataBuffer();
    this.encodeKeyMaterial(fileName);
    fileName.appendText(".key");
    PgpUtils.appendFileName(name, fileName.toText(), out);
  }


  /**
   * Writes the encoded key material.
   *
   * @param out The output buffer.
   * @throws PgpException
   */
   public void encodeKeyMaterial(final DataBuffer out) throws PgpException
  {
    KeyMaterialCodec.encode(this.toKeyMaterial(), out);
  }


  /**
   * Gets the fingerprint of the public key.
   *
   * @param out The fingerprint output buffer.
   * @throws PgpException
   */
   public void getFingerprint(final DataBuffer out) throws PgpException
  {
    out.appendAll(this.computeFingerprint());
  }


  /**
   * Computes the public key fingerprint; the result is cached in {@link #fingerprint}
   * until the packet is modified.
   *
   * @return The fingerprint bytes.
   * @throws PgpException
   */
   public byte[] computeFingerprint() throws PgpException
  {
    checkVersion(getVersion());

    // The cached fingerprint is reused only while the packet is unmodified.
    if (this.fingerprint.size() > 0 && !this.isModified())
    {
      return this.fingerprint.getBytes();
    }
    else
    {
      final DataBuffer temp = new DataBuffer();
      int hashAlgorithm = 1;
      if (this.getVersion() == 6)
      {
        // The fingerprint input starts with a prefix octet and the body length: 4 bytes for
        // version 6, 2 bytes for version 4. Versions 2/3 hash only the bytes of n and e, with no
        // prefix.
        temp.appendByte((byte) -101);
        this.writeInt(temp, this.getBodyLength(), 4);
        hashAlgorithm = 8;
      }
      else
        if (this.getVersion() == 4)
        {
          temp.appendByte((byte) -103);
          this.writeInt(temp, this.getBodyLength(), 2);
          hashAlgorithm = 2;
        }
      final HashFunction digest = PgpUtils.createHash(hashAlgorithm);
      try
      {
        if (this.getVersion() == 4 || this.getVersion() == 6)
        {
          temp.appendBytes(this.getRawBody(),
            this.getBodyLength());
        }
        else
          if (this.getVersion() == 3 || this.getVersion() == 2)
          {
            temp.appendBytes(this.getMpiN(), this.getMpiNLength());
            temp.appendBytes(this.getMpiE(), this.getMpiELength());
          }

        PgpUtils.updateHash(digest, temp.getBytes(), temp.size());

        // fingerprint is cleared first, so a recompute after a modification replaces the old bytes.
        this.fingerprint.clear();
        PgpUtils.finishHash(digest, fingerprint);

        return this.fingerprint.getBytes();
      }
      catch (final HashException e)
      {
        throw new PgpException(e);
      }
    }
  }


  /**
   * Checks if the version is valid.
   *
   * @param version the version of the packet.
   */
   private void checkVersion(final int version)
  {
    if (version != 2 && version != 3 && version != 4 &&
    version != 6)
    {
      final DataBuffer strBld = new DataBuffer();

      strBld.setText("Do not support version ");
      strBld.appendNumber(version);
      strBld.appendText(" public key or public-subkey packet");

      throw new PgpException(108, strBld.toText());
    }
  }


  /**
   * {@inheritDoc}
   *
   * @throws PgpException
   */
   @Override
   protected void writeBody(final DataBuffer out) throws PgpException
  {
    checkVersion(this.version);
    this.writeInt(out, this.version, 1);

    this.writeTime(out, this.creationTime);

    if (this.version == 2 || this.version == 3)
    {
      this.writeInt(out, this.expireDays, 2);
    }
    this.writeInt(out, this.algorithm, 1);

    final DataBuffer keyMaterial = new DataBuffer();

    switch (this.algorithm)
    {
      case 1:

      case 2:

      case 3:
        this.writeMpi(keyMaterial, this.mpiN.getBytes(), this.mpiN.size());
        this.writeMpi(keyMaterial, this.mpiE.getBytes(), this.mpiE.size());
        break;

      case 16:
        this.writeMpi(keyMaterial, this.mpiP.getBytes(), this.mpiP.size());
        this.writeMpi(keyMaterial, this.mpiG.getBytes(), this.mpiG.size());
        this.writeMpi(keyMaterial, this.mpiY.getBytes(), this.mpiY.size());
        break;

      case 17:
        this.writeMpi(keyMaterial, this.mpiP.getBytes(), this.mpiP.size());
        this.writeMpi(keyMaterial, this.mpiQ.getBytes(), this.mpiQ.size());
        this.writeMpi(keyMaterial, this.mpiG.getBytes(), this.mpiG.size());
        this.writeMpi(keyMaterial, this.mpiY.getBytes(), this.mpiY.size());
        break;

      case 18:

      case 19:

      case 22:
        this.writeOid(keyMaterial, PgpUtils.curveOid(this.getCurveId()));
        this.writeMpi(keyMaterial, this.ecPoint.getBytes(), this.ecPoint.size());
        if (this.algorithm == 18)
        {
          // Algorithm 18 needs 4 bytes of KDF parameters. Any other length is replaced by the
          // fixed default below and stored, so later writes reuse it.
          if (this.kdfParams.size() == 4)
          {
            keyMaterial.appendBytes(this.kdfParams.getBytes(), 4);
          }
          else
          {
            final byte[] bytes = new byte[4];
            bytes[0] = 3;
            bytes[1] = 1;
            bytes[2] = 8;
            bytes[3] = 9;
            this.kdfParams.replaceBytes(bytes);
            keyMaterial.appendBytes(bytes, 4);
          }
        }
        break;

      case 25:

      case 26:

      case 27:

      case 28:
        keyMaterial.appendBytes(this.ecPoint.getBytes(), this.ecPoint.size());
        break;

      default:
        final DataBuffer strBld = new DataBuffer();
        strBld.appendText("Unsupport public-key algorithms: ");
        strBld.appendText(PgpUtils.algorithmName(this.algorithm));

        throw new PgpException(109, strBld.toText());
    }

    // Only version 6 writes the key material length in front of the material, which lets readers
    // skip algorithms they do not know.
    if (this.version == 6)
    {
      this.writeInt(out, keyMaterial.size(), 4);
    }

    out.appendBytes(keyMaterial.getBytes(), keyMaterial.size());
  }


  /**
   * Parse a {@link PublicKeyPacket PublicKeyPacket}.
   *
   * @throws PgpException
   */
   @Override
   protected void readBody() throws PgpException
  {
    this.version = this.readInt(1);
    checkVersion(this.version);

    this.creationTime = this.readTime();

    if (this.version == 2 || this.version == 3)
    {
      this.expireDays = this.readInt(2);
    }

    this.algorithm = (byte) this.readInt(1);

    // 仅V6包带有密钥材料长度字段.
    int algorithmMaterialPacketLength = 0;
    if (this.version == 6)
    {
      algorithmMaterialPacketLength = this.readInt(4);
    }
    switch (this.algorithm)
    {
      case 1:

      case 2:

      case 3:
        this.mpiN.clear();
        this.mpiE.clear();

        this.readMpi(this.mpiN);
        this.readMpi(this.mpiE);
        break;

      case 16:
        this.mpiP.clear();
        this.mpiG.clear();
        this.mpiY.clear();

        this.readMpi(this.mpiP);
        this.readMpi(this.mpiG);
        this.readMpi(this.mpiY);
        break;

      case 17:
        this.mpiP.clear();
        this.mpiQ.clear();
        this.mpiG.clear();
        this.mpiY.clear();

        this.readMpi(this.mpiP);
        this.readMpi(this.mpiQ);
        this.readMpi(this.mpiG);
        this.readMpi(this.mpiY);
        break;

      case 18:

      case 19:

      case 22:
        final DataBuffer tmp = new DataBuffer();

        this.ecPoint.clear();
        this.readOid(tmp);
        this.readMpi(this.ecPoint);
        this.curveId = PgpUtils.curveIdFromOid(tmp.getBytes());

        if (this.algorithm == 18)
        {
          // KDF parameters: a one-octet size followed by that many octets.
          final int kdfLen = this.readInt(1);
          this.kdfParams.clear();
          // The length octet is stored as part of kdfParams, so the size check expects 4 in total:
          // the length byte plus 3 parameter bytes.
          this.kdfParams.appendChar((char) kdfLen);

          this.readBytes(this.kdfParams,
            kdfLen);

          if (this.kdfParams.size() != 4)
          {
            throw new PgpException(145,
              "Invalid KDF parameters.");
          }
        }
        break;

      case 25:
        this.ecPoint.clear();
        // Algorithms 25-28 store raw points of fixed size (32, 56, 32 and 57 bytes) with no MPI
        // header.
        this.readBytes(this.ecPoint, 32);
        this.curveId = 5;
        break;

      case 26:
        this.ecPoint.clear();
        this.readBytes(this.ecPoint, 56);
        this.curveId = 6;
        break;

      case 27:

        this.ecPoint.clear();
        this.readBytes(this.ecPoint, 32);
        this.curveId = 3;
        break;

      case 28:
        this.ecPoint.clear();
        this.readBytes(this.ecPoint, 57);
        this.curveId = 4;
        break;

      default:
        // Unknown algorithms can be skipped only in version 6, which has a length field. Older
        // versions leave the key material unread.
        if (this.version == 6)
        {
          // 跳过这部分未检测实现的算法的数据
          this.readBytes(new DataBuffer(),
            algorithmMaterialPacketLength);
        }
        break;
    }
  }


   @Override
   public String toString()
  {
    if (this.isDirty())
    {
      return "Dirty public key packet.";
    }

    super.toString();

    this.textBuffer.appendText("\r\n\tKeyId: ");
    final DataBuffer tmp = new DataBuffer();
    this.getKeyId(tmp);
    PgpUtils.appendHex(tmp.getBytes(), tmp.size(), this.textBuffer);

    this.textBuffer.appendText("\r\n\tFingerPrint: ");
    tmp.clear();
    this.getFingerprint(tmp);
    PgpUtils.appendHex(tmp.getBytes(), tmp.size(), this.textBuffer);

    this.textBuffer.appendText("\r\n\tVersion: ");
    this.textBuffer.appendNumber(this.getVersion());

    this.textBuffer.appendText("\r\n\tCreated Time: ");
    PgpUtils.appendDate(this.getCreationTime(), "dd-MMM-yyyy HH:mm:ss",
      this.textBuffer);

    if (this.getVersion() == 2 || this.getVersion() == 3)
    {
      this.textBuffer.appendText("\r\n\tExpire Days: ");
      this.textBuffer.appendNumber(this.getExpireDays());
    }

    this.textBuffer.appendText("\r\n\tAlgorithm: ");
    this.textBuffer.appendText(PgpUtils.algorithmName(this.getAlgorithm()));

    switch (this.getAlgorithm())
    {
      case 1:

      case 2:

      case 3:
        this.textBuffer.appendText("\r\n\tn: ");
        PgpUtils.appendHex(this.getMpiN(), this.getMpiNLength(), this.textBuffer);

        this.textBuffer.appendText("\r\n\te: ");
        PgpUtils.appendHex(this.getMpiE(), this.getMpiELength(), this.textBuffer);
        break;

      case 16:
        this.textBuffer.appendText("\r\n\tp: ");
        PgpUtils.appendHex(this.getMpiP(), this.getMpiPLength(), this.textBuffer);

        this.textBuffer.appendText("\r\n\tg: ");
        PgpUtils.appendHex(this.getMpiG(), this.getMpiGLength(), this.textBuffer);

        this.textBuffer.appendText("\r\n\ty: ");
        PgpUtils.appendHex(this.getMpiY(), this.getMpiYLength(), this.textBuffer);
        break;

      case 17:
        this.textBuffer.appendText("\r\n\tp: ");
        PgpUtils.appendHex(this.getMpiP(), this.getMpiPLength(), this.textBuffer);

        this.textBuffer.appendText("\r\n\tq: ");
        PgpUtils.appendHex(this.getMpiQ(), this.getMpiQLength(), this.textBuffer);

        this.textBuffer.appendText("\r\n\tg: ");
        PgpUtils.appendHex(this.getMpiG(), this.getMpiGLength(), this.textBuffer);

        this.textBuffer.appendText("\r\n\ty: ");
        PgpUtils.appendHex(this.getMpiY(), this.getMpiYLength(), this.textBuffer);
        break;

      case 18:

      case 19:

      case 22:

      case 25:

      case 26:

      case 27:

      case 28:
        this.textBuffer.appendText("\r\n\tCurve name: ");
        this.textBuffer.appendText(PgpUtils.curveName(this.getCurveId()));

        this.textBuffer.appendText("\r\n\tEC key: ");
        PgpUtils.appendHex(this.getEcPoint(), this.getEcPointLength(), this.textBuffer);

        break;

      default:
        this.textBuffer.appendText("\r\n\tUnsupported public-key algorithm");
    }

    return this.textBuffer.toText();
  }


  /**
   * Fully copy all fields from the other packet to this one.
   *
   * @param other the packet to copy from
   * @see PgpPacket#copyPacketData(PgpPacket, int)
   */
   public void copyFrom(final PublicKeyPacket other)
  {
    if (other.getTag() == 7 || other.getTag() ==
    5)
    {
      // For tags 5 and 7 the body is copied up to the public-key body length; other tags copy the
      // whole body.
      super.copyPacketData(other, other.getBodyLength());
    }
    else
    {
      super.copyPacketData(other, -1);
    }

    this.version = other.version;
    this.creationTime = other.creationTime;
    this.expireDays = other.expireDays;
    this.algorithm = other.algorithm;

    this.fingerprint.copyFrom(other.fingerprint);
    this.mpiN.copyFrom(other.mpiN);
    this.mpiE.copyFrom(other.mpiE);

    this.mpiP.copyFrom(other.mpiP);
    this.mpiQ.copyFrom(other.mpiQ);
    this.mpiG.copyFrom(other.mpiG);
    this.mpiY.copyFrom(other.mpiY);

    this.curveId = other.curveId;
    this.ecPoint.copyFrom(other.ecPoint);
    this.kdfParams.copyFrom(other.kdfParams);
  }


  /**
   * Copy the packet header and the public-key fields from the other packet to this one.
   *
   * @param other the packet to copy from
   * @see PublicKeyPacket#copyFrom(PublicKeyPacket)
   * @see PgpPacket#copyPacketHeader(PgpPacket)
   */
   public void copyKeyFields(final PublicKeyPacket other)
  {
    // Unlike copyFrom, this copies only the header and the key fields, not the body data.
    super.copyPacketHeader(other);

    this.version = other.version;
    this.creationTime = other.creationTime;
    this.expireDays = other.expireDays;
    this.algorithm = other.algorithm;

    this.fingerprint.copyFrom(other.fingerprint);
    this.mpiN.copyFrom(other.mpiN);
    this.mpiE.copyFrom(other.mpiE);

    this.mpiP.copyFrom(other.mpiP);
    this.mpiQ.copyFrom(other.mpiQ);
    this.mpiG.copyFrom(other.mpiG);
    this.mpiY.copyFrom(other.mpiY);

    this.curveId = other.curveId;
    this.ecPoint.copyFrom(other.ecPoint);
    this.kdfParams.copyFrom(other.kdfParams);
  }
}
