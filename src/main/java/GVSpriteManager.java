/*
 * Loads sprites (animation records, frame records and palette images) either from separate
 * pza/pzf/pzd files or from a single pzx file, and can recolour them from an mpl palette file; it
 * also draws and measures them. There are two loading paths. The byte-array path reads whole files
 * into memory and reads fields at absolute offsets. The stream path walks the data once and skips
 * unwanted records by their size. Both rebuild each stored image as PNG bytes (signature, IHDR,
 * PLTE, tRNS, IDAT, IEND) before turning it into an Image. All state is static and shared, so
 * frames must be loaded before images, option setters must run before each load, and only one load
 * can run at a time.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every member is static, and instances carry no state of their own.
 */
public class GVSpriteManager
{	
	public GVSpriteManager() {}

	// 이미지 추출을 위한 변수
	private static final byte PF_PLTE_OK	= 0x01;
	private static final byte PF_PLTE_ALL   = 0x10;
	private static final byte PF_PLTE_RGB	= 0x40;
	/**
	 * This is the number of bytes a rebuilt PNG needs besides its PLTE, tRNS and IDAT chunk
	 * arrays: 8 signature + 8 ihdrInfo + 4 width + 4 height + 5 ihdrInfo2 + 4 iIhdChunk + 12 iEnd
	 * = 45.
	 */
	private static final int	FIX_LENGTH	= 45;
	/**
	 * These hold the flag bits of the current byte-array image section as decoded by createImg;
	 * createImgBaseBall also checks byPalAll when it decides whether to drop the palette arrays.
	 */
	private static       byte	byPalExist;
	private static       byte 	byPalAll;
	private static       byte 	byPalRgb;
	/**
	 * The chunk arrays that getChunk(pos, ...) copies include their 4-byte length, 4-byte type and
	 * 4 trailing bytes, so setPngByte can copy them whole.
	 */
	private static       byte[]	byaPlte 	= null;	// palette data copy array
	private static       byte[]	byaTRns 	= null;	// transparant data copy array
	private static       byte[]	byaIData 	= null;	// image     data copy array
	/**
	 * In loadSprFileB this holds the whole file; for a pzx it is cut into the animation, frame and
	 * image packets and then dropped.
	 */
	private static       byte[]	byaDataPacket 		 = null;	// 파일정보가 등록된다
	private static       byte[]	byaAniDataPacket 	 = null;
	private static       byte[]	byaFrameDataPacket 	 = null;
	private static       byte[]	byaImgDataPacket 	 = null;
	/**
	 * These are the absolute file offsets of the pzx animation, frame and image sections. Each
	 * section packet starts at its offset, so offsets stored inside the file have the section
	 * start subtracted whenever bIsPzx is set.
	 */
	private static 		 int	iAniOff 		= 0;
	private static		 int	iFrameOff	   	= 0;
	private static       int	iImgOffset     	= 0;
	/**
	 * These hold the width, height and iIhdChunk word of the image being rebuilt; createImg and
	 * createImgBaseBall set them, and getIhdr writes them out.
	 */
	private static		 int	iImgX		   	= 0;
	private static		 int	iImgY		   	= 0;
	private static		 int	iIhdChunk	   	= 0;
	/**
	 * This is the read position inside the byte-array packets: 7 for separate pza/pzf/pzd files
	 * and 3 inside pzx sections. The counts sit at iSkipPos-2. The offset table of the animation
	 * and frame packets starts at iSkipPos, and in the image packet the flag byte sits there;
	 * createImg then moves it past the palette chunks.
	 */
	private static       int	iSkipPos		= 0;

	// 이미지 추출을 위한 정적변수
	public static byte[] byaFileBuffer	   = null;
	/**
	 * This is the name of the pzd that loadImgArrayB read last. A later call with the same name
	 * reuses byaImgDataPacket instead of reading the file again.
	 */
	public static String sTmpFileName;
	/**
	 * This is set while loading from a pzx, where stored offsets are absolute file positions that
	 * need the section start subtracted.
	 */
	public static boolean bIsPzx		   = false;
	/**
	 * This is the version byte that open() reads right after the three-letter file kind.
	 */
	public static byte	  version		   = 0;
	
	// PZX 파일 추출을 위한 변수
	private static GVInputPacket frame   = null;
	private static GVInputPacket ani   	 = null;
	private static GVInputPacket img 	 = null;
	private static GVInputPacket dip 	 = null;

	/**
	 * This is the Graphics target used by the drawFrame and drawFrame3 overloads that take none,
	 * so setG must run before those are used.
	 */
	private static Graphics _g;
	
	public static void setG(Graphics g)
	{
		_g = g;
	}
	
	private static final byte[] pngId		= { (byte)0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A };
	private static final byte[] ihdrInfo	= { 0,0,0,0x0D, 0x49,0x48,0x44,0x52 };
	private static final byte[] ihdrInfo2	= { 8,3,0,0,0 };
	private static final byte[] iEnd		= { 0,0,0,0,0x49,0x45,0x4E,0x44,(byte)0xAE,0x42,0x60,(byte)0x82 };
	/**
	 * This counts the mirrored image slots allocated during frame loading. Image arrays are sized
	 * as the image count plus this value, which is why frames have to be read before images.
	 */
	public static  int iEffectCounter		= 0;
	/**
	 * This maps an original image index to the slot that holds its mirrored copy, which is always
	 * at or above the original image count. For example, with 10 images the first reversed use of
	 * image 3 stores 10 here and renumbers the frame entry to 10; later reversed uses of image 3
	 * reuse slot 10.
	 */
	public static  short[] shMemoryImage;
	/**
	 * On the byte-array path, loadFrame uses this image count as the first mirrored slot. When it
	 * is zero, loadFrame records effects in byaCheckEffect instead of assigning mirror slots.
	 */
	public static  int     iTempImageNum	= 0;
	/**
	 * These are per-entry effect marks of a frame, used only while iTempImageNum is zero: 2 marks
	 * an entry with effects and 1 an entry without.
	 */
	public static  byte[]  byaCheckEffect 	= null;
	/**
	 * This is the frame-section sub-version, taken from the high nibble of the byte before the
	 * frame count; loadFrame uses it to decide how each frame's area bytes are laid out.
	 */
	public static  int	   subVer			= 0;

	/**
	 * 메모리에 올린 pzd 파일에서 지정한 범위의 이미지를 생성한다.
	 */
	public static Image[] loadImgArrayB( String pzdName, int iReadIdx, int iSize )
	{
		// Setting BYTE_ARRAY here matters because changePLTEdata refuses palette format 17 while
		// loadingMethod is STREAM.
		loadingMethod = BYTE_ARRAY;
		// Palette replacement is opt-in: once setChangePal has set byChangePal, the .mpl with the
		// pzd's base name is read before any image is built.
		if ( byChangePal>-1 )
		{
			makeChaPalIndex( pzdName );	// Pal명으로 *.mpl로딩작업
		}
		// Reloading is skipped when the same pzd was read last, so repeated range loads from one
		// file cost a single read.
		if ( !pzdName.equals( sTmpFileName ) )
		{
			byaImgDataPacket = null;
			byaImgDataPacket = GVUtil.readFile( GVUtil.getSB().append( pzdName ).append( ".pzd" ).toString() );
			img = new GVInputPacket( byaImgDataPacket );
			sTmpFileName = pzdName;
		}
		else
		{
			// For the same file as before, the packet is kept and only its cursor is reset.
			img.curPosition = 0;
		}
		// In a pzd the image count sits at offset 5 and the image flag byte at offset 7.
		iSkipPos = 7;
		bIsPzx = false;
		return createImg( iReadIdx, iSize, false, (byte)1 );
	}

	/**
	 * byaImgDataPacket 에서 이미지 데이터를 추출해 PNG 포맷으로 조합한 뒤 이미지를 생성한다.
	 */
	public static Image[] createImg( int readIdx, int size, boolean all, byte effect )
	{
		// imgCnt is the number of images to examine: the requested size when all is set, otherwise
		// the count stored at offset 5. The range readIdx..readIdx+size-1 must fit inside it or
		// null is returned. For example, with 12 stored images, readIdx 10 and size 3 fail because
		// 13 > 12.
		int imgCnt;
		if ( all )
			imgCnt = size;
		else
			imgCnt = img.readShort( 5 );
		
		if ( imgCnt < readIdx+size )
		{
			System.out.println( "Error! (로딩하려는 이미지 사이즈("+(readIdx+size)+")가 pzd파일에 저장된 이미지("+imgCnt+")갯수 초과)" );
			return null;
		}
		// Requested images go into slot i-readIdx. When effect is 0, the iEffectCounter extra
		// slots at the end receive mirrored copies.
		Image[] imaTmpImg = new Image[size+iEffectCounter];
		int plteSize = 0;
		int palPos = 0;
		// The flag byte at iSkipPos is decoded into the three 0/1 values that choose between the
		// palette modes below.
		int temp = img.readByte( iSkipPos );
		byPalExist 	= (byte)( temp&PF_PLTE_OK );
		byPalAll	= (byte)((temp&PF_PLTE_ALL)>>4);
		byPalRgb	= (byte)((temp&PF_PLTE_RGB)>>6);
		// In shared-palette mode, the PLTE and tRNS chunks right after the flag byte are copied
		// once into byaPlte and byaTRns and reused for every image. iSkipPos then points at the
		// image offset table.
		if ( byPalAll == 1 )
		{
			plteSize = img.readBigInt( ++iSkipPos );
			iSkipPos += getChunk( iSkipPos, plteSize, 1 );
			int transSize = img.readBigInt( iSkipPos );
			iSkipPos += getChunk( iSkipPos, transSize, 2 );
		}
		else
		{
			// Apart from the shared palette, only the per-image palette mode (all 0, rgb 0) is
			// accepted.
			if ( byPalAll != 0 || byPalRgb != 0 )
			{
				System.out.println( "Error! [부분팔레트+RGB]포맷은 지원하지 않습니다.. return null" );
				return null;
			}
			// 부분팔레트 : 전체 팔레트 위치만 기억하고 건너뛴다.
			palPos = ++iSkipPos;
			// palPos keeps the position of the shared PLTE chunk's length field, and per-image
			// palettes later take RGB triples from palPos+8+index*3. Each chunk spans its stored
			// size plus 12 bytes.
			plteSize = img.readBigInt( iSkipPos );
			iSkipPos += 12+plteSize;
			int transSize = img.readBigInt( iSkipPos );
			iSkipPos += 12+transSize;
		}
		
		// Every stored image is visited but only those inside the requested range are built. The
		// others cost nothing, because each image's start comes from the table at iSkipPos+i*4.
		for ( int i=0; i<imgCnt; i++ )
		{
			if ( i >= readIdx && i < readIdx+size )
			{
				temp = iSkipPos+i*4;
				int iOffset = img.readInt( temp );
				int iRealSize;
				// iRealSize starts from a base derived from the shared chunk area and then
				// accumulates the IDAT chunk; setPngByte adds FIX_LENGTH to it when sizing the PNG
				// buffer.
				if ( byPalAll == 0 && byPalRgb == 0 )
					iRealSize = iSkipPos-20;
				else
					iRealSize = iSkipPos-7;
				// pzx offsets are absolute file positions while byaImgDataPacket begins at
				// iImgOffset, so iImgOffset is subtracted.
				if ( bIsPzx )
				{
					iRealSize += 4;
					iOffset -= iImgOffset;
				}
				
				// A per-image palette record at iOffset is laid out as a count byte, that many
				// index bytes, 4 CRC bytes and then a tRNS chunk. byaPlte is rebuilt as a PLTE
				// chunk with length count*3 and the chunk type copied from the shared PLTE. For
				// example, a count of 4 gives a 24-byte array whose length field holds 12.
				if ( byPalAll == 0 && byPalRgb == 0 )
				{
					int iPos = 8;
					int iPlteNum = byaImgDataPacket[iOffset]&0xFF;
					byaPlte = new byte[iPlteNum*3+12];
					byaPlte[0] = (byte)( (iPlteNum*3>>24)&0xFF );
					byaPlte[1] = (byte)( (iPlteNum*3>>16)&0xFF );
					byaPlte[2] = (byte)( (iPlteNum*3>>8)&0xFF );
					byaPlte[3] = (byte)(  iPlteNum*3&0xFF );
					System.arraycopy( byaImgDataPacket, palPos+4, byaPlte, 4, 4 );
					// With a replacement palette, changePLTEdata fills the colours and the last 4
					// bytes. When it has no entry for image i it returns false, and the image's
					// own index bytes are used instead.
					if ( byChangePal>-1 )
					{
						if ( changePLTEdata( byaPlte, iPos, (byte)byChangePal, i, iPlteNum, iOffset, palPos ) )
						{
							// iOffset still points at the count byte. The +4 and +iPlteNum below,
							// plus the ++ before the tRNS read, step past the count, the index
							// bytes and the CRC. For example, with the count byte at 200 and count
							// 4, the tRNS chunk starts at 209.
							iOffset += 4;
						}
						else
						{
							iPos = setPLTEdata( byaPlte, iPos, iPlteNum, iOffset, palPos );
							iOffset += 4;
						}
					}
					else
					{
						iPos = setPLTEdata( byaPlte, iPos, iPlteNum, iOffset, palPos );
						iOffset += 4;
					}
					iOffset += iPlteNum;
					int transSize = img.readBigInt( ++iOffset );
					iOffset += getChunk( iOffset, transSize, 2 );
				}
				else if ( byChangePal>-1 )
				{
					// In shared mode the shared byaPlte is overwritten in place from position 8,
					// so the change applies to every image of this call.
					changePLTEdata( byaPlte, 8, (byte)byChangePal, 0, 0,0,0 );
				}
				
				// The image record holds width and height shorts, the 4-byte iIhdChunk word, and
				// then the IDAT chunk, which getChunk copies into byaIData.
				iImgX = img.readShort( iOffset );
				iOffset += 2;
				iImgY = img.readShort( iOffset );
				iOffset += 2;
				iIhdChunk = img.readBigInt( iOffset );
				iOffset += 4;
				int iIdatSize = img.readBigInt( iOffset );
				iRealSize += getChunk( iOffset, iIdatSize, 3 );
				// The shared PLTE's contribution to iRealSize is adjusted by the difference to the
				// rebuilt per-image palette array.
				if ( byPalAll == 0 && byPalRgb == 0 )
				{
					iRealSize -= plteSize-byaPlte.length;
				}
				
				// setPngByte writes the PNG into byaFileBuffer and returns its length, which
				// limits how many bytes Image.createImage reads.
				int tmp = setPngByte( i, iRealSize );
				// With effect 0, the original is built and, if shMemoryImage maps image i to a
				// mirror slot, a mirrored copy is built there too. Creation failures are swallowed
				// and leave the slot null.
				if ( effect == 0 )
				{
					try { imaTmpImg[i-readIdx] = Image.createImage( byaFileBuffer, 0, tmp ); }
					catch ( Exception e ) {}
					if ( shMemoryImage.length > 0 && shMemoryImage[i] != 0 )
					{
						try { imaTmpImg[shMemoryImage[i]] = GVDrawer.createMirrorImage( byaFileBuffer, 0, 1 ); } // 대칭
						catch ( Exception e ) {}
					}
				}
				else if ( effect == 1 )
				{
					try
					{
						System.out.println( " ggggggggggggg " );
						imaTmpImg[i-readIdx] = Image.createImage( byaFileBuffer, 0, tmp );
					}
					catch ( Exception e ) {}
				}
				else
				{
					try
					{
						System.out.println( " rrrrrrrrrrr" );
						imaTmpImg[i-readIdx] = GVDrawer.createMirrorImage( byaFileBuffer, 0, tmp );
					}
					catch ( Exception e ) {}
				}
				byaFileBuffer = null;
				// Per-image palettes are rebuilt for every image and dropped at once, while a
				// shared palette stays until the loop ends.
				if ( byPalAll == 0 )
				{
					byaPlte = null;
					byaTRns = null;
				}
				byaIData = null;
			}
		}
		byaPlte = null;
		byaTRns = null;
		// Palette replacement is one-shot: byChangePal returns to -1 after each call.
		byChangePal = -1;
		return imaTmpImg;
	}
	
	/**
	 * open() has already consumed the 3-letter kind and the version byte. One more byte is skipped
	 * so that the image count at offset 5 is read next, and then every stored image is built.
	 */
	public static Image[] loadImageDataArrayNew( byte[] byaSelected ) throws IOException { 
		gpis.skip(1); return createImgDataNew( null, 0, -1, byaSelected );
	}

	/**
	 * This fills the caller's array instead; entries that are already non-null are skipped in the
	 * stream rather than rebuilt.
	 */
	public static void loadImageDataArrayNew( Image[] commonImg, byte[] byaSelected ) throws IOException { 
		gpis.skip(1); createImgDataNew( commonImg, 0, -1, byaSelected );
	}
	
	public static Image[] createImgDataNew( Image[] commonImg, int readIdx, int size, byte[] byaSelected ) throws IOException
	{
		try 
		{
			int imgTotalNum = gpis.readShort();
			// A size of -1 means every stored image.
			if ( size ==-1 )
			{	
				size = imgTotalNum;	
			}
			
			if ( imgTotalNum < readIdx+size )
			{
				System.out.println( "로딩하려는 이미지 사이즈("+(readIdx+size)+")가 pzd파일에 저장된 이미지("+imgTotalNum+") 갯수를 초과 합니다!!! return null" );
				return null;
			}
		
			// 이미지를 만들기 위한 변수 선언 및 초기화	
			Image[] imgList = null;
			// imgList is indexed by absolute image number, so a caller's array must be longer than
			// the last requested index.
			if( commonImg == null )
				imgList = new Image[size];
			else
				imgList = commonImg;
			
			// 이미지 옵션 및 팔렛트 분석하여 데이터 복사
			byte temp = gpis.readByte();
			palExist 	= (byte)( temp&PF_PLTE_OK );		
			palAll	= (byte)((temp&PF_PLTE_ALL)>>4);
			palRgb	= (byte)((temp&PF_PLTE_RGB)>>6);
			// Both the shared and the per-image palette modes store a shared PLTE and tRNS chunk
			// here, and the stream version of getChunk reads each of them whole.
			if ( (palExist==1&&palAll==1)||(palAll==0&&palRgb==0) )
			{
				totalPlte = getChunk( gpis, gpis.readBigInt(), 1);
				tRns = 		getChunk( gpis, gpis.readBigInt(), 2);
			}
			
			// 이미지의 숫자만큼 이미지의 시작점을 설정한 데이터 배열 추출
			int imgOffset	= gpis.readInt();
			// The table holds imgTotalNum absolute starts, and the difference between consecutive
			// starts is each image's byte length, used for skipping. For example, starts 100, 160
			// and 250 give sizes 60 and 90. The last image has no entry, and sizes are stored as
			// shorts.
			int readLength = imgTotalNum-1;
			pzdImgDataSize = new short[readLength];
			int value = 0;
			for ( int g=0 ; g<readLength ; g++ )
			{
				value = gpis.readInt();				
				pzdImgDataSize[g] = (short)( value-imgOffset );
				imgOffset = value;
			}
			
			// 이미지 포맷 만들기
			int inc = 0;
			// inc counts every visited image, inside the range or not, and the loop stops once it
			// reaches size; with readIdx 0 this happens right after the last requested image.
			for ( int i=0; i<imgTotalNum; i++ )
			{
				inc++;
				if ( i >= readIdx && readIdx+size > i )
				{
					// byaSelected is indexed by absolute image number and filters the range: a
					// value of 1 builds the image, and anything else skips its bytes.
					if( byaSelected != null )
					{
						if( byaSelected[i]==1 )
						{
							// A slot that is already filled is not rebuilt, but its bytes are
							// still skipped so the stream ends up at the next image. When
							// createImageNew builds an image it consumes those bytes itself.
							if ( imgList[i] == null )
							{
								imgList[i] = createImageNew();
							}
							else if ( i < pzdImgDataSize.length )
								gpis.skip( pzdImgDataSize[i] );
							if( inc >= size ) break;
						}else
						{
							if( inc >= size ) break;
							gpis.skip( pzdImgDataSize[i] );
						}
					}
					else
					{
						if ( imgList[i] == null )
						{
							imgList[i] = createImageNew();
						}
						else if ( i < pzdImgDataSize.length )
							gpis.skip( pzdImgDataSize[i] );
						if( inc >= size ) break;
					}
				} 
				else
				{
					if( inc >= size ) break;
					if ( pzdImgDataSize.length > 0 )
						gpis.skip( pzdImgDataSize[i] );
				}
			}
			// On success this closes both streams and resets the shared palette state. After an
			// exception only null is returned and close() is not called.
			close();
			return imgList;
		}
		catch ( Exception e )
		{
			System.out.println( "e:" + e );
			return null;
		}
	}

	public static Image createImageNew() throws IOException
	{
			int imgDataSize=0, curPos=0, plteNumTemp=0;
			// Per-image palette with RGB is refused and returns null before any byte is read, so
			// the stream stays at this image.
			if ( (palExist==1&&palAll==0&&palRgb==1 ))
			{
				System.out.println( "Error! [부분팔레트+RGB]포맷은 지원하지 않습니다.. return null" );
				return null;
			}			
			// A per-image palette is read as a count, the index bytes, the CRC and the image's own
			// tRNS chunk, and a PLTE chunk is built with colours looked up in totalPlte. For
			// example, a count of 2 with indices 5 and 0 copies totalPlte[23..25] and then
			// totalPlte[8..10].
			if( palExist==1&&palAll==0&&palRgb==0 )
			{
				int pos=0 , plteIndex=0;
				int plteNum = ( gpis.readByte()&0xFF );						
				byte[] plteIndexNum = 	gpis.readData( plteNum );				
				byte[] plteCRC = 	 	gpis.readData( 4 );
				tRns = getChunk( gpis, gpis.readBigInt(), 2 );
				
				plteNumTemp=plteNum*3;
				Plte = new byte[plteNumTemp+12];
				Plte[pos++] = (byte)( (plteNumTemp>>24)&0xFF );
				Plte[pos++] = (byte)( (plteNumTemp>>16)&0xFF );
				Plte[pos++] = (byte)( (plteNumTemp>>8)&0xFF );
				Plte[pos++] = (byte)(  plteNumTemp & 0xFF);
				// Bytes 4..7 of totalPlte are its chunk type, and copying them keeps the same type
				// in the rebuilt chunk.
				System.arraycopy( totalPlte, 4, Plte, 4, 4 );	
				pos+=4;
				for ( int j = 0; j < plteNum; j++ ) {
					plteIndex = plteIndexNum[j]&0xFF;
					Plte[pos++] = totalPlte[8+plteIndex*3];
					Plte[pos++] = totalPlte[8+plteIndex*3+1];
					Plte[pos++] = totalPlte[8+plteIndex*3+2];					
				}
				System.arraycopy( plteCRC, 0, Plte, pos, 4 );	
				plteIndexNum=null;
				plteCRC=null;
			}
			else
			{
				// In shared mode Plte aliases totalPlte, so a palette change here alters the
				// shared array for every later image read from this stream.
				Plte = totalPlte;
				// 팔렛트가 변경된다면
				if ( byChangePal>-1 )
				{					
           			changePLTEdata( Plte, 8, (byte)byChangePal, 0, 0,0,0 );
				}
			}
			
			// Data setting
			short imgX	 		= gpis.readShort();
			// The image record in the stream holds width, height, the iIhdChunk word and then the
			// IDAT chunk.
			short imgY			= gpis.readShort();
			int ihdChunk		= gpis.readBigInt();			
			iData 				= getChunk( gpis, gpis.readBigInt(), 3 );
			
			curPos = 0;
			// Each chunk array already carries its 12 framing bytes, and FIX_LENGTH covers
			// everything else. For example, Plte 24, tRns 16 and iData 112 give 197 bytes.
			imgDataSize	= Plte.length + tRns.length + iData.length + FIX_LENGTH;
			byte[] buffer = new byte[imgDataSize];			
	
			System.arraycopy( pngId,						0, buffer, curPos, pngId.length );			curPos+=pngId.length;
			System.arraycopy( ihdrInfo, 					0, buffer, curPos, ihdrInfo.length );		curPos+=ihdrInfo.length; // 8
			// Width and height are written as 4-byte big-endian values taken from the stored
			// shorts.
			buffer[curPos++] 	= (byte)( (imgX>>24)&0xFF );
			buffer[curPos++] 	= (byte)( (imgX>>16)&0xFF );
			buffer[curPos++] 	= (byte)( (imgX>>8)&0xFF );
			buffer[curPos++] 	= (byte)( imgX&0xFF );
			buffer[curPos++] 	= (byte)( (imgY>>24)&0xFF );
			buffer[curPos++] 	= (byte)( (imgY>>16)&0xFF );
			buffer[curPos++] 	= (byte)( (imgY>>8)&0xFF );
			buffer[curPos++] 	= (byte)( imgY&0xFF );
			System.arraycopy( ihdrInfo2, 0, buffer, curPos, ihdrInfo2.length );  	 	curPos+=ihdrInfo2.length; //5
			buffer[curPos++] 	= (byte)( (ihdChunk>>24)&0xFF ); 
			buffer[curPos++] 	= (byte)( (ihdChunk>>16)&0xFF );
			buffer[curPos++] 	= (byte)( (ihdChunk>>8)&0xFF );
			buffer[curPos++] 	= (byte)( ihdChunk&0xFF );			 
			System.arraycopy( Plte, 					0, buffer, curPos, Plte.length );			curPos+=Plte.length;
			System.arraycopy( tRns,                    0, buffer, curPos, tRns.length );			curPos+=tRns.length;
			System.arraycopy( iData,                    0, buffer, curPos, iData.length );			curPos+=iData.length;
			iData =null;
			System.arraycopy( iEnd,                    0, buffer, curPos, iEnd.length );		curPos+=iEnd.length;		
			// At this point curPos equals imgDataSize, so the whole buffer is decoded.
			return Image.createImage( buffer, 0, curPos );
		}

	/**
	 * gpis is the main stream of the stream path and is replaced by every open(); gpisSub is a
	 * second stream on the same file or on a companion file.
	 */
	private static GVInputStream gpis = null;
	private static GVInputStream gpisSub = null;
	/**
	 * This is the kind of the last opened file, one of the *_FILE constants, and it is 0 after a
	 * close.
	 */
	private static int openKind = 0;
	/**
	 * open() reads the image count of the image data here for pzx and pzf files. Frame loading
	 * sizes shMemoryImage with it, so open() has to run before the frame loaders.
	 */
	private static int imgCntForFrame = 0;
	public  static final int	EID_FILE = 8;
	public  static final int	MPL_FILE = 9;
	public  static final int	PZX_FILE = 7;
	public  static final int	PZA_FILE = 1;
	public  static final int	PZF_FILE = 2;
	public  static final int	PZD_FILE = 4;
	/**
	 * This is either BYTE_ARRAY or STREAM, as set by each loader; changePLTEdata rejects format 17
	 * while it is STREAM.
	 */
	public  static 		 int	loadingMethod = 0;
	public  static final int	BYTE_ARRAY = 0;
	public  static final int	STREAM = 1;

	/**
	 * These are the filters of the GetAni loaders. setGetAni supplies the animation list,
	 * animation loading fills the frame list, and frame loading fills the image list; each is
	 * checked through checkGetAni.
	 */
	public  static int		iLoadFrameCnt = 0;
	public  static int		iLoadImageCnt = 0;
	public  static int[]	iaLoadImageList;
	public  static int[]	iaLoadFrameList;
	public  static int[]	iaLoadAniList;

	/**
	 * 파일 헤더를 읽어 파일 종류(openKind)를 판별하고 스트림을 연다.
	 */
	public static void open( String fileName )
	{
		try {
			// The name is resolved through String's class, and Class.getResourceAsStream resolves
			// a name without a leading '/' relative to the java.lang package.
			InputStream is = fileName.getClass().getResourceAsStream(fileName);
			// Only one main stream is kept, so the previous one is closed before it is replaced.
			if ( gpis != null ) gpis.close();
			gpis = new GVInputStream( new GVBufferedInputStream( is ) );
			// Every supported file begins with a 3-letter kind followed by a version byte.
			String strDiscern = gpis.readString(3); 		// read pzf header info. ( 3 Bytes )
			version = gpis.readByte(); 	// version number
			
			// For a pzx, three absolute offsets follow the kind and version. A second stream jumps
			// to the image section and reads the image count just past that section's first byte,
			// while gpis stays after the 16 header bytes for loadAnimationData.
			if( strDiscern.equals("PZX") ) // pzx일때
			{
				openKind = PZX_FILE;
				iImgOffset 	= gpis.readInt();
				iFrameOff	= gpis.readInt();
				iAniOff		= gpis.readInt();
				
				InputStream isSub = fileName.getClass().getResourceAsStream(fileName);
				gpisSub = new GVInputStream( new GVBufferedInputStream( isSub ) );					
				gpisSub.skip( iImgOffset );
				gpisSub.skip(1);
				imgCntForFrame = gpisSub.readShort();
				
			}else if( strDiscern.equals("PZA") ) // pza 일때
			{
				openKind = PZA_FILE;
			}else if( strDiscern.equals("PZF") ) // pzf 일때
			{
				// For a pzf, the matching pzd is opened by swapping the 4-character extension, and
				// skipping 5 bytes lands on its image count.
				openKind = PZF_FILE;
				fileName = fileName.substring( 0, fileName.length()-4 );
				InputStream isSub = fileName.getClass().getResourceAsStream( fileName+".pzd" );
				gpisSub = new GVInputStream( new GVBufferedInputStream( isSub ) );
				gpisSub.skip(5);
				imgCntForFrame = gpisSub.readShort();
			}else if( strDiscern.equals("PZD") ) // pzd 일때
			{
				openKind = PZD_FILE;
			}else if ( strDiscern.equals("EID") ) // EID 일때
			{
				// For an EID file, a second stream on the same file is placed after the 4-byte
				// header.
				openKind = EID_FILE;
				InputStream isSub = fileName.getClass().getResourceAsStream(fileName);
				gpisSub = new GVInputStream( new GVBufferedInputStream( isSub ) );
				gpisSub.skip(4);
			}
		} catch ( Exception e ) 
		{ 
			// Any failure, including a missing resource, closes every stream and clears the shared
			// state, which leaves gpis null.
			System.out.println( "---------------open() err : "+e ); 
			close(); 
		}
	}

	/**
	 * This prepares the GetAni filters: 100 frame slots and 200 image slots, all set to -1 so
	 * unused slots match no real index, plus the animation numbers to keep (null keeps all of
	 * them).
	 */
	public static void setGetAni( int[] iaGetArr )
	{
		iaLoadFrameList = new int[100];
		iaLoadImageList = new int[200];
		for ( int i=0; i<iaLoadImageList.length; i++ )
		{
			if( i < iaLoadFrameList.length )
			{
				iaLoadFrameList[i] = -1;
			}
			iaLoadImageList[i] = -1;
		}
		iaLoadAniList = iaGetArr;
	}
	
	/**
	 * This loads only the animations chosen by setGetAni, together with the frames and images they
	 * use.
	 */
	public static GVSprite loadSprFileGetAni( String fileName ) { return loadSprFileGetAni( fileName, false, false ); }

	public static GVSprite loadSprFileGetAni( String fileName, boolean eidLink, boolean bLoadAll )
	{
		loadingMethod = STREAM;
		open( fileName );

		try {
			GVSprite tmpSpr = new GVSprite();
			// The 4-character extension is dropped so the .mpl palette file can share the base
			// name.
			fileName = fileName.substring( 0, fileName.length()-4 );
			if ( byChangePal>-1 )
			{
				makeChaPalIndex( fileName );	// Pal명으로 *.mpl로딩작업
			}
			
			// Only pzx files are loaded here, and any other kind returns an empty sprite. The
			// three loaders must run in this order because they read consecutive sections of one
			// stream.
			switch ( openKind ) 
			{
				case PZX_FILE :	
					loadAnimationDataGetAni( tmpSpr );
					loadFrameDataGetAni( tmpSpr );
					tmpSpr.sprImg = loadImageDataAllGetAni();
					break;
				default :
					break;
			}
		// closeGetAni in the finally block also clears the filter lists, so setGetAni has to be
		// called before every filtered load.
		return tmpSpr;
		} catch ( Exception e ) { return null; } finally { closeGetAni(); }
	}
	
	public static void loadAnimationDataGetAni( GVSprite tmpSpr  ) throws IOException
	{		
		iLoadFrameCnt = 0;
		// Records are read in order, so the section's first byte is skipped, the count is read,
		// and the 4-byte offset table is skipped.
		gpis.skip(1);
		tmpSpr.totalAniNum = gpis.readShort();
		tmpSpr.ad = new AniData[tmpSpr.totalAniNum];

		gpis.skip( tmpSpr.totalAniNum*4 );
		for ( int i = 0; i < tmpSpr.totalAniNum; i++ )
		{
			// For a kept animation, each frame record is 8 bytes: a frame index short, a delay
			// byte, x and y shorts, and one skipped byte.
			if( checkGetAni( iaLoadAniList, i ) )
			{
				short aniFrame = gpis.readByte();
				setAniData( tmpSpr, i, aniFrame );
				tmpSpr.ad[i].totalAniFrame = aniFrame;
				for ( int j=0 ; j<aniFrame ; j++ )
				{
					tmpSpr.ad[i].frameIdx[j] = gpis.readShort();
					tmpSpr.ad[i].frameDelayCount[j] = gpis.readByte();
					tmpSpr.ad[i].rX[j] = gpis.readShort();
					tmpSpr.ad[i].rY[j] = gpis.readShort();
					gpis.skip(1);
					
					// Collecting stops once 100 frame entries are held; the animations are still read
					// to their end.
					if( iaLoadFrameList != null && iLoadFrameCnt < iaLoadFrameList.length )
					{
						iaLoadFrameList[iLoadFrameCnt] = tmpSpr.ad[i].frameIdx[j];
						iLoadFrameCnt++;
					}
				}
			}
			else
			{
				// For an unwanted animation, its frame count byte is read and then 8 bytes per
				// frame are skipped.
				short aniFrame = gpis.readByte();
				gpis.skip( 8*aniFrame );
			}
		}
	}
	
	public static void loadFrameDataGetAni( GVSprite tmpSpr ) throws IOException
	{
		iLoadImageCnt = 0;				
		byte iACnt = 0, iDCnt = 0;
		int temp = gpis.readByte();
		// This subVer is a local taken from the high nibble of the section's first byte, and the
		// static subVer used by loadFrame is left unchanged.
		int subVer = ((temp>>>4) & 0xF);
		tmpSpr.totalFrameNum = gpis.readShort();
		tmpSpr.fd = new FrameData[tmpSpr.totalFrameNum];
		gpis.skip( tmpSpr.totalFrameNum*4 );

		iEffectCounter = 0;
		// Every slot starts at -2, below imgCntForFrame, so an image has no mirror slot until a
		// reversed entry assigns one.
		shMemoryImage = new short[imgCntForFrame];
		int i=0;
		for ( ; i<shMemoryImage.length; i++ )
			shMemoryImage[i] = -2;

		for ( i=0; i<tmpSpr.totalFrameNum; i++ )
		{
			// Frames missing from iaLoadFrameList are skipped further down, and a null list keeps
			// every frame.
			if( checkGetAni( iaLoadFrameList, i ) )
			{
				int iFCnt = gpis.readByte();
				tmpSpr.fd[i] = new FrameData(iFCnt);
				tmpSpr.fd[i].frameImgCnt 	= iFCnt;
				temp = gpis.readByte();
				// With subVer 0 the area byte holds two 4-bit counts of 4-byte areas; with subVer
				// 1 it is a single count of 8-byte areas. The areas are skipped here. For example,
				// 0x21 under subVer 0 skips 2*4+1*4 = 12 bytes.
				switch( subVer )
				{
					case 0:
						iACnt = (byte)((temp>>>4) & 0xF);
						iDCnt = (byte)(temp & 0xF);
						gpis.skip( iACnt*4 + iDCnt*4 );
						break;
					case 1:
						iACnt = (byte)temp;
						gpis.skip( iACnt*8 );
						break;
					default:
						break;
				}
				int effectCnt = 0;
				byte effectValue1 = 0;
				byte effectValue2 = 0;
				int RE_ON = 0;
				int PL_ON = 0;
				for ( int j=0; j<iFCnt; j++ )
				{
					RE_ON = 0; PL_ON = 0;
					tmpSpr.fd[i].imgNum[j] = gpis.readShort();
					tmpSpr.fd[i].rX[j] = gpis.readShort();
					tmpSpr.fd[i].rY[j] = gpis.readShort();
					
					// An image entry is 7 bytes (image, x and y shorts plus an effect count)
					// followed by its effect bytes.
					effectCnt = gpis.readByte();
					
					if ( effectCnt > 0 )
					{
						effectValue1 = gpis.readByte();
						if ( effectCnt > 1 )
							effectValue2 = gpis.readByte();
						
						// An effect value below 5 sets RE_ON, which sends the entry to a mirror
						// slot, and values of 5 or more set PL_ON.
						if ( effectValue1 < 5 ) RE_ON = 1;
						else PL_ON = 1;
						
						if ( effectCnt > 1 )
						{
							if ( effectValue2 < 5 && RE_ON == 0 ) RE_ON = 2;
							else if ( effectValue2 >= 5 && PL_ON == 0 )	PL_ON = 2;
						}
						
						// 반전 이미지는 원본 이미지 갯수 뒤쪽 인덱스에 등록한다.
						if ( RE_ON > 0 )
						{
							// For example, with imgCntForFrame 20 and iEffectCounter 2, the first
							// reversed use of image 7 stores 22, renumbers the entry and raises
							// the counter to 3; later reversed uses of image 7 find 22 >= 20 and
							// reuse it.
							if ( shMemoryImage[tmpSpr.fd[i].imgNum[j]] >= imgCntForFrame )
							{
								tmpSpr.fd[i].imgNum[j] = shMemoryImage[tmpSpr.fd[i].imgNum[j]];
							}
							else
							{
								shMemoryImage[tmpSpr.fd[i].imgNum[j]] = (short)(imgCntForFrame+iEffectCounter);
								tmpSpr.fd[i].imgNum[j] = shMemoryImage[tmpSpr.fd[i].imgNum[j]];
								iEffectCounter++;
							}
						}
					}
					
					// A renumbered entry records its mirror slot rather than the original image,
					// which is why loadImageDataAllGetAni also builds any image whose
					// shMemoryImage entry is positive.
					if( iaLoadImageList != null )
					{
						iaLoadImageList[iLoadImageCnt] = tmpSpr.fd[i].imgNum[j];
						iLoadImageCnt++;
						if( iLoadImageCnt >= iaLoadImageList.length )
						{
							System.out.println( "Error! iLoadImageCnt 사이즈("+iaLoadImageList.length+")를 초과했습니다. 더 크게 잡아주세요!" );
						}
					}
				}
				tmpSpr.fd[i].sprImg = null;
			}
			else
			{
				// For an unwanted frame, the area block is skipped as above, and then each entry's
				// 6 bytes, count byte and effect bytes.
				int iFCnt = gpis.readByte();
				temp = gpis.readByte();
				switch( subVer )
				{
					case 0:
						iACnt = (byte)((temp>>>4) & 0xF);
						iDCnt = (byte)(temp & 0xF);
						gpis.skip( iACnt*4 + iDCnt*4 );
						break;
					case 1:
						iACnt = (byte)temp;
						gpis.skip( iACnt*8 );
						break;
					default:
						break;
				}	
				int effectCnt = 0;
				for ( int j=0; j<iFCnt; j++ )
				{
					gpis.skip(6);
					effectCnt = gpis.readByte();
					gpis.skip( effectCnt );
				}
			}
		}
	}
	
	public static Image[] loadImageDataAllGetAni() throws IOException
	{
		try
		{
			gpis.skip(1);
			int imgTotalNum = gpis.readShort();
			
			// The slots after imgTotalNum hold the mirrored copies counted during frame loading.
			Image[] imgList = new Image[imgTotalNum+iEffectCounter];

			// 이미지 옵션 및 팔렛트 분석하여 데이터 복사
			byte temp = gpis.readByte();
			palExist 	= (byte)( temp&PF_PLTE_OK );		
			palAll	= (byte)((temp&PF_PLTE_ALL)>>4);
			palRgb	= (byte)((temp&PF_PLTE_RGB)>>6);
			if ( (palExist==1&&palAll==1)||(palAll==0&&palRgb==0) )
			{
				totalPlte = getChunk( gpis, gpis.readBigInt(), 1);
				tRns = 		getChunk( gpis, gpis.readBigInt(), 2);
			}
			
			// 이미지의 숫자만큼 이미지의 시작점을 설정한 데이터 배열 추출
			int imgOffset	= gpis.readInt();
			int readLength = imgTotalNum-1;
			pzdImgDataSize = new short[readLength];
			int value = 0;
			for ( int g=0 ; g<readLength ; g++ )
			{
				value = gpis.readInt();
				pzdImgDataSize[g] = (short)( value-imgOffset );
				imgOffset = value;
			}

			byte[] test = null;
			for ( int i=0; i<imgTotalNum; i++ )
			{
				// This builds the images used by kept frames and every image that has a mirror
				// slot assigned.
				if( checkGetAni( iaLoadImageList, i ) || shMemoryImage[i] > 0 )
				{
					if( imgList[i] == null )
					{
						test = createImageByte( i );
						try
						{
							// As the two calls here show, a third argument of 0 builds the plain
							// image and 1 the mirrored copy; a failure leaves the slot null.
							imgList[i] = GVDrawer.createMirrorImage( test, 0, 0 ); // 원본
						}
						catch ( Exception e ) {}
						System.out.println( i+"번 이미지 로딩 완료!!" );
						if( shMemoryImage.length > 0 && shMemoryImage[i] != 0 )
						{
							try { imgList[shMemoryImage[i]] = GVDrawer.createMirrorImage( test, 0, 1 ); } // 대칭
							catch ( Exception e ) {}
						}
					}
				}
				else
				{
					// Unwanted images are skipped by their table size, and the last image has no
					// size entry, so it is never skipped.
					if( i < pzdImgDataSize.length )
						gpis.skip( pzdImgDataSize[i] );
				}
			}
			return imgList;
		}
		catch( Exception e )
		{
			System.out.println( e );
			return null;
		}
	}
	
	public static Image[] loadJustImageDataGetAni( String fileName, int readIdx, int size, int reverse  ) throws IOException
	{
		// fileName is the base name; the pzd is opened and images readIdx..readIdx+size-1 are
		// built, each transformed by reverse.
		open( fileName+".pzd" );
		try
		{
			int imgMakeComplete = 0;
			gpis.skip(1);
			int imgTotalNum = gpis.readShort();
			if ( imgTotalNum < readIdx+size )
			{
				System.out.println( "Error! 로딩 사이즈 "+(readIdx+size)+" ("+readIdx+" / "+size+")가 pzd파일에 저장된 이미지("+imgTotalNum+")갯수를 초과 합니다!!! return null" );
				return null;
			}
			
			if ( byChangePal>-1 )
			{
				makeChaPalIndex( fileName );	// Pal명으로 *.mpl로딩작업
			}
			
			Image[] imgList = new Image[size];
			// 이미지 옵션 및 팔렛트 분석하여 데이터 복사
			byte temp = gpis.readByte();
			palExist 	= (byte)( temp&PF_PLTE_OK );		
			palAll	= (byte)((temp&PF_PLTE_ALL)>>4);
			palRgb	= (byte)((temp&PF_PLTE_RGB)>>6);
			if ( (palExist==1&&palAll==1)||(palAll==0&&palRgb==0) )
			{
				totalPlte = getChunk( gpis, gpis.readBigInt(), 1);
				tRns = 		getChunk( gpis, gpis.readBigInt(), 2);
			}
			// 이미지의 숫자만큼 이미지의 시작점을 설정한 데이터 배열 추출
			int imgOffset	= gpis.readInt();
			int readLength = imgTotalNum-1;
			pzdImgDataSize = new short[readLength];
			int value = 0;
			for ( int g=0 ; g<readLength ; g++ )
			{
				value = gpis.readInt();
				pzdImgDataSize[g] = (short)( value-imgOffset );
				imgOffset = value;
			}
			byte[] test = null;	
			for ( int i=0;i<imgTotalNum;i++)
			{
				if ( i >= readIdx && i < readIdx+size )
				{
					// imgMakeComplete is the output index, so image readIdx+k lands in slot k. The
					// method returns as soon as size images exist, without reading the rest of the
					// file.
					if ( imgList[imgMakeComplete] == null )
					{	
						test = createImageByte( i );
						try
						{
							imgList[imgMakeComplete] = GVDrawer.createMirrorImage( test, 0, reverse );
						}
						catch ( Exception e ) {}
					}
					
					imgMakeComplete++;
					System.out.println( i+"번 이미지 생성완료 !!" );
					if( imgMakeComplete >= size )
					{
						return imgList;
					}
				} 
				else
				{
					if( i < pzdImgDataSize.length )
						gpis.skip( pzdImgDataSize[i] );
					System.out.println( i+"번 이미지 SKIP !!" );
				}
			}
			return imgList;
		}
		catch ( Exception e )
		{
			System.out.println( e );
			return null;
		}
		finally { closeGetAni(); }
	}
	
	/**
	 * A null list means no filter, so every index passes; otherwise the list is searched linearly.
	 * For example, {3, 7} gives true for 7 and false for 5.
	 */
	public static boolean checkGetAni( int arr[], int index ) throws IOException
	{
		if ( arr == null ) return true;
		for ( int t=0; t<arr.length ; t++ )
			if ( arr[t] == index ) return true;
		return false;
	}
	
	/**
	 * This releases everything the GetAni loaders use, including the filter lists and counters,
	 * and resets byChangePal. Each filtered load therefore needs setGetAni, and setChangePal if
	 * wanted, again.
	 */
	public static void closeGetAni()
	{
		Plte = null;
		tRns = null;
		iData = null;
		totalPlte = null;
		
		if ( gpis != null ) { gpis.close(); gpis = null; }
		if ( gpisSub != null ) { gpisSub.close(); gpisSub = null; }
		openKind = 0;
		byaPalDataPacket = null;
		pal = null;
		byChangePal = -1;
		byaPlte = null;
		byaTRns = null;
		byaIData = null;
		byaFileBuffer = null;
		pzdImgDataSize=null;
		iLoadFrameCnt = 0;
		iLoadImageCnt = 0;
		iaLoadImageList = null;
		iaLoadFrameList = null;
		iaLoadAniList = null;
		// These request garbage collection and yield, so the dropped buffers can be reclaimed
		// before the next load.
		System.gc();
		Thread.yield();
	}
	
	public static GVSprite loadSprFile( String fileName, boolean eidLink, boolean bLoadAll )
	{
		loadingMethod = STREAM;
		open( fileName );
		try {
				GVSprite tmpSpr = new GVSprite();
				// This base name without its 4-character extension is used to open the companion
				// files.
				fileName = fileName.substring( 0, fileName.length()-4 );
				// 모든 이미지를 로드할때 .mpl의 팔레트 변경 추가
				if ( byChangePal>-1 )
				{
					makeChaPalIndex( fileName );	// Pal명으로 *.mpl로딩작업
				}
				switch ( openKind ) 
				{
					// For a pza, the animations come from this file, the frames from the .pzf
					// (whose open() also reads the pzd image count for shMemoryImage), and the
					// images from the .pzd; each open() closes the previous main stream.
					case PZA_FILE :	
						loadAnimationData( tmpSpr );
						setUnLoadData( tmpSpr );
						open( fileName+".pzf" );
						loadFrameData( tmpSpr );
						open( fileName+".pzd" );
						tmpSpr.sprImg = loadImageDataAll();
						break;

					case PZF_FILE :	
						// A pzf cannot be combined with eidLink, and in that case the sprite is
						// returned empty.
						if( eidLink )
						{
							System.out.println("Error! (장비툴 파일은 PZF파일과 함께 열 수 없습니다. 옵션확인 요망)");
							break;
						}
						loadFrameData(tmpSpr);
						open( fileName+".pzd" );
						tmpSpr.sprImg = loadImageDataAll();
						break;			

					// For a pzx, the three sections follow one another in a single stream, so they
					// are read in the order animation, frame, image.
					case PZX_FILE :	
						loadAnimationData(tmpSpr);
						setUnLoadData(tmpSpr);
						loadFrameData(tmpSpr);
						tmpSpr.sprImg = loadImageDataAll();
						break;
					default :
						break;
				}
			return tmpSpr;

		} catch ( Exception e ) { System.out.println( "e:"+e ); return null; } finally { close(); }
	}	
	/**
	 * These overloads pass false for the flags they leave out.
	 */
	public static GVSprite loadSprFile( String fileName ) { return loadSprFile( fileName, false, false ); }
	public static GVSprite loadSprFile( String sprFileName, boolean eidLink ) { return loadSprFile( sprFileName, eidLink, false ); }

	/**
	 * This is the write cursor of createImageByte, left at the PNG length after each call.
	 */
	public static int frameImgPos = 0;

	/**
	 * pzf 파일에서 지정한 프레임 하나만 읽고, 그 프레임에 쓰이는 이미지만 pzd 파일에서 생성한다.
	 */
	public static FrameData loadJustFrameData( String fileName, int frameNum ) throws IOException
	{
		loadingMethod = STREAM;
		// Frame records are read from the .pzf through gpisSub, while gpis, opened on the .pzd
		// below, supplies the images.
		InputStream isSub = fileName.getClass().getResourceAsStream( fileName+".pzf" );
		
		if( byChangePal > -1 )
			makeChaPalIndex( fileName );
		
		gpisSub = new GVInputStream( new GVBufferedInputStream( isSub ) );
		// This skips the pzf's kind and version bytes.
		gpisSub.skip(4);
		open(fileName+".pzd");
		FrameData tmpFData = null;
		byte iACnt = 0, iDCnt = 0;
		int temp    = gpisSub.readByte();
		int subVer  = ((temp>>>4) & 0xF);
		int totalFrameNum = gpisSub.readShort();
		// A frame number that is out of range closes both streams and returns null.
		if ( totalFrameNum <= frameNum ) { close(); return null; }
		int[] revEffect = null;
		int[] imgIndex = null;
		int[] imgNumber = null;
		int i=0, j=0, k=0;
		// The frame offset table is skipped, and the frames before frameNum are walked record by
		// record.
		gpisSub.skip(totalFrameNum*4);
		
		for ( i=0; i<totalFrameNum; i++ )
		{
			// For other frames, the area block is skipped, and then each 7-byte entry together
			// with its effect bytes.
			if( i != frameNum )
			{
				int iFCnt = gpisSub.readByte();
				temp = gpisSub.readByte();
				switch( subVer )
				{
					case 0:
						iACnt = (byte)((temp>>>4) & 0xF);
						iDCnt = (byte)(temp & 0xF);
						gpisSub.skip( iACnt*4 + iDCnt*4 );
						break;
					case 1:
						iACnt = (byte)temp;
						gpisSub.skip( iACnt*8 );
						break;
					default:
						break;
				}
				int effectCnt = 0;
				for ( j=0; j<iFCnt; j++ )
				{
					gpisSub.skip(6);
					gpisSub.skip( gpisSub.readByte() );
				}
			}
			else
			{
				// For the target frame, imgIndex collects its image numbers in ascending order,
				// imgNumber the entry positions those numbers came from, and revEffect a reversal
				// flag for each entry.
				int iFCnt = gpisSub.readByte();
				revEffect = new int[iFCnt];
				imgIndex = new int[iFCnt];
				imgNumber = new int[iFCnt];
				tmpFData = new FrameData(iFCnt);
				tmpFData.frameImgCnt 	= iFCnt;
				temp = gpisSub.readByte();
				switch( subVer )
				{
					case 0:
						iACnt = (byte)((temp>>>4) & 0xF);
						iDCnt = (byte)(temp & 0xF);
						gpisSub.skip( iACnt*4 + iDCnt*4 );
						break;
					case 1:
						iACnt = (byte)temp;
						gpisSub.skip( iACnt*8 );
						break;
					default:
						break;
				}
				int effectCnt = 0;
				short imageIndex = 0;
				byte effectValue1 = 0;
				byte effectValue2 = 0;
				int RE_ON = 0;
				int PL_ON = 0;
				for ( j=0; j<iFCnt; j++ )
				{
					effectValue1 = 0;
					effectValue2 = 0;
					RE_ON = 0;
					PL_ON = 0;
					imgNumber[imageIndex] = imageIndex;
					tmpFData.imgNum[imageIndex] = gpisSub.readShort();
					tmpFData.rX[imageIndex] = gpisSub.readShort();
					tmpFData.rY[imageIndex] = gpisSub.readShort();
					effectCnt = gpisSub.readByte();
					
					// 이미지 번호 순으로 정렬해서 삽입한다.
					imgIndex[j] = tmpFData.imgNum[imageIndex];
					// This is an insertion step: the value at j moves to the first position k that
					// holds a larger value, the later values shift right, and imgNumber moves in
					// step. For example, images 5, 2, 5 end as imgIndex 2, 5, 5 with imgNumber 1,
					// 0, 2.
					for ( k=0; k<iFCnt; k++ )
					{
						if ( imgIndex[k] > imgIndex[j] ) 
						{
							int imgIndexTmp = imgIndex[j];
							System.arraycopy( imgIndex, k, imgIndex, k+1, imgIndex.length-(k+1) );
							imgIndex[k] = imgIndexTmp;
							imgIndexTmp = imgNumber[j];
							System.arraycopy( imgNumber, k, imgNumber, k+1, imgIndex.length-(k+1) );
							imgNumber[k] = imgIndexTmp;
							break;
						}
					}
					if ( effectCnt > 0 )
					{
						effectValue1 = gpisSub.readByte();
						if ( effectCnt > 1 )
							effectValue2 = gpisSub.readByte();
						
						if ( effectValue1 < 5 ) RE_ON = 1;
						else PL_ON = 1;
						
						if ( effectCnt > 1 )
						{
							if ( effectValue2 < 5 && RE_ON == 0 ) RE_ON = 2;
							else if ( effectValue2 >= 5 && PL_ON == 0 )	PL_ON = 2;
						}
					}

					if ( RE_ON > 0 )
					{
						revEffect[j] = RE_ON;
					}
					else
					{
						revEffect[j] = 0;
					}
					imageIndex++;
				}
				break;
			}
		}
		
		// In the image section of the pzd, the byte after the header is skipped, and then the
		// count and flag byte are read as in the other loaders.
		gpis.skip(1);
		int imgTotalNum = gpis.readShort();
		int makeImgComplete = 0;
		byte tempC 	= gpis.readByte();
		palExist 	= (byte)( tempC&PF_PLTE_OK );		
		palAll	= (byte)((tempC&PF_PLTE_ALL)>>4);
		palRgb	= (byte)((tempC&PF_PLTE_RGB)>>6);

		if ( (palExist==1&&palAll==1)||(palAll==0&&palRgb==0) )
		{
			totalPlte = getChunk( gpis, gpis.readBigInt(), 1);
			tRns = 		getChunk( gpis, gpis.readBigInt(), 2);
		}
		// 이미지의 숫자만큼 이미지의 시작점을 설정한 데이터 배열 추출
		int imgOffset = gpis.readInt();
		int readLength = imgTotalNum-1;
		pzdImgDataSize = new short[readLength];
		int value = 0;
		for ( j=0 ; j<readLength ; j++ )
		{
			value = gpis.readInt();
			pzdImgDataSize[j] = (short)( value-imgOffset );
			imgOffset = value;
		}
	
		byte[] frameImage = null;
		// The stored images are walked once. A sorted entry equal to the previous one reuses that
		// Image, a matching image is built (createImageByte consumes its bytes), and anything else
		// is skipped by its size.
		for( j=0; j<imgTotalNum; j++ )
		{
			if( makeImgComplete > 0 && imgIndex[makeImgComplete-1] == imgIndex[makeImgComplete] )
			{
				// 같은 이미지를 다시 쓰는 경우 이미 만든 이미지를 공유한다.
				tmpFData.sprImg[imgNumber[makeImgComplete]] = tmpFData.sprImg[imgNumber[makeImgComplete-1]];
				makeImgComplete++;
				if( makeImgComplete >= imgIndex.length )
					break;
				// j-- keeps the stream index unchanged because sharing consumed no stream bytes.
				j--;
			}
			else if( j == imgIndex[makeImgComplete] )
			{
				if( tmpFData.sprImg[imgNumber[makeImgComplete]] == null )
				{
					frameImage = createImageByte(j);
					try
					{
						if( revEffect[makeImgComplete] > 0 )
						{
							tmpFData.sprImg[imgNumber[makeImgComplete]] = GVDrawer.createMirrorImage( frameImage, 0, 1 );
						}
						else
							tmpFData.sprImg[imgNumber[makeImgComplete]] = GVDrawer.createMirrorImage( frameImage, 0, 0 );
					}
					catch ( Exception e ) {}
				}
				makeImgComplete++;
				// After the highest wanted image is built, j-- lets the remaining entries for that
				// same image be shared. For example, with imgIndex 2, 5, 5: image 2 is built at
				// j=2, images 3 and 4 are skipped, image 5 is built at j=5, and then the third
				// entry shares it and the loop stops.
				if ( imgIndex[makeImgComplete-1] >= imgIndex[imgIndex.length-1] )
				{
					if( makeImgComplete >= imgIndex.length )
						break;
					j--;
				}
			}
			else
			{
				gpis.skip( pzdImgDataSize[j] );
			}
		}
		// Closing both streams also resets byChangePal.
		close();
		return tmpFData;
	}

	/**
	 * pzx 파일에서 지정한 프레임 하나만 읽고, 그 프레임에 쓰이는 이미지만 생성한다.
	 */
	public static FrameData loadJustFrameDataPzx( String fileName, int frameNum ) throws IOException
	{
		loadingMethod = STREAM;
		// The whole pzx is read through gpis alone, so the bytes consumed in the frame section are
		// counted in moveIndex to find the image section afterwards.
		InputStream isSub = fileName.getClass().getResourceAsStream( fileName+".pzx" );
		gpis = new GVInputStream( new GVBufferedInputStream( isSub ) );
		gpis.skip(4);
		if( byChangePal > -1 )
			makeChaPalIndex( fileName );
		
		// The header offsets are absolute and 16 bytes (kind, version and three ints) have been
		// consumed by now, so skipping iFrameOff-16 lands on the frame section.
		iImgOffset 	= gpis.readInt();
		iFrameOff	= gpis.readInt();
		iAniOff		= gpis.readInt();
		gpis.skip( iFrameOff-16 );
		// 프레임 영역 시작부터 읽은 바이트 수
		int moveIndex = 0;

		FrameData tmpFData = null;
		byte iACnt = 0, iDCnt = 0;
		int temp = gpis.readByte();
		moveIndex++;
		int subVer  = ((temp>>>4) & 0xF);
		int totalFrameNum = gpis.readShort();
		moveIndex+=2;
		
		if ( totalFrameNum <= frameNum )
		{
			System.out.println( "로딩하려는 프레임인덱스 ("+frameNum+")가 pzf파일에 저장된 프레임("+totalFrameNum+") 갯수를 초과 합니다!!! return null" );
			close();
			return null;
		}
		
		int[] revEffect = null;
		int[] imgIndex = null;
		int[] imgNumber = null;
		int i=0, j=0, k=0;
		gpis.skip(totalFrameNum*4);
		moveIndex+=(totalFrameNum*4);
		for ( i=0; i<totalFrameNum; i++ )
		{
			if( i != frameNum )
			{
				int iFCnt = gpis.readByte();
				temp = gpis.readByte();
				moveIndex+=2;
				switch( subVer )
				{
					case 0:
						iACnt = (byte)((temp>>>4) & 0xF);
						iDCnt = (byte)(temp & 0xF);
						gpis.skip( iACnt*4 + iDCnt*4 );
						moveIndex+=(iACnt*4 + iDCnt*4);
						break;
					case 1:
						iACnt = (byte)temp;
						gpis.skip( iACnt*8 );
						moveIndex+=(iACnt*8);
						break;
					default:
						break;
				}
				int effectCnt = 0;
				for ( j=0; j<iFCnt; j++ )
				{
					gpis.skip(6);
					byte x = gpis.readByte();
					moveIndex+=7;
					gpis.skip( x );
					moveIndex+=x;
				}
			}
			else
			{
				int iFCnt = gpis.readByte();
				moveIndex++;
				revEffect = new int[iFCnt];
				imgIndex = new int[iFCnt];
				imgNumber = new int[iFCnt];
				tmpFData = new FrameData(iFCnt);
				tmpFData.frameImgCnt 	= iFCnt;
				temp = gpis.readByte();
				moveIndex++;
				switch( subVer )
				{
					case 0:
						iACnt = (byte)((temp>>>4) & 0xF);
						iDCnt = (byte)(temp & 0xF);
						gpis.skip( iACnt*4 + iDCnt*4 );
						moveIndex+=(iACnt*4 + iDCnt*4);
						break;
					case 1:
						iACnt = (byte)temp;
						gpis.skip( iACnt*8 );
						moveIndex+=(iACnt*8);
						break;
					default:
						break;
				}
				int effectCnt = 0;
				short imageIndex = 0;
				byte effectValue1 = 0;
				byte effectValue2 = 0;
				int RE_ON = 0;
				int PL_ON = 0;
				for ( j=0; j<iFCnt; j++ )
				{
					effectValue1 = 0;
					effectValue2 = 0;
					RE_ON = 0;
					PL_ON = 0;
					imgNumber[imageIndex] = imageIndex;
					tmpFData.imgNum[imageIndex] = gpis.readShort();
					tmpFData.rX[imageIndex] = gpis.readShort();
					tmpFData.rY[imageIndex] = gpis.readShort();
					effectCnt = gpis.readByte();
					
					imgIndex[j] = tmpFData.imgNum[imageIndex];
					moveIndex+=7;
					
					// 이미지 번호 순으로 정렬해서 삽입한다.
					for ( k=0; k<iFCnt; k++ )
					{
						if ( imgIndex[k] > imgIndex[j] ) 
						{
							int imgIndexTmp = imgIndex[j];
							System.arraycopy( imgIndex, k, imgIndex, k+1, imgIndex.length-(k+1) );
							imgIndex[k] = imgIndexTmp;
							imgIndexTmp = imgNumber[j];
							System.arraycopy( imgNumber, k, imgNumber, k+1, imgIndex.length-(k+1) );
							imgNumber[k] = imgIndexTmp;
							break;
						}
					}
					
					if ( effectCnt > 0 )
					{
						effectValue1 = gpis.readByte();
						moveIndex++;
						if ( effectCnt > 1 ){
							effectValue2 = gpis.readByte();
							moveIndex++;
						}
						if ( effectValue1 < 5 ) RE_ON = 1;
						else PL_ON = 1;
						
						if ( effectCnt > 1 )
						{
							if ( effectValue2 < 5 && RE_ON == 0 ) RE_ON = 2;
							else if ( effectValue2 >= 5 && PL_ON == 0 )	PL_ON = 2;
						}
					}
					if ( RE_ON > 0 )
					{
						revEffect[j] = RE_ON;
					}
					else
					{
						revEffect[j] = 0;
					}
					imageIndex++;
				}
				break;
			}
		}
		// This is the distance from the current position to the image section. For example,
		// iFrameOff 200, iImgOffset 500 and 120 bytes read give a skip of 180.
		gpis.skip( iImgOffset-(iFrameOff+moveIndex) );
		// The first byte of the image section is then skipped, which matches the pzd layout the
		// other loaders expect.
		gpis.skip(1);
		int imgTotalNum = gpis.readShort();
		int makeImgComplete = 0;
		byte tempC 	= gpis.readByte();
		palExist 	= (byte)( tempC&PF_PLTE_OK );		
		palAll	= (byte)((tempC&PF_PLTE_ALL)>>4);
		palRgb	= (byte)((tempC&PF_PLTE_RGB)>>6);

		if ( (palExist==1&&palAll==1)||(palAll==0&&palRgb==0) )
		{
			totalPlte = getChunk( gpis, gpis.readBigInt(), 1);
			tRns = 		getChunk( gpis, gpis.readBigInt(), 2);
		}
		// 이미지의 숫자만큼 이미지의 시작점을 설정한 데이터 배열 추출
		int imgOffset = gpis.readInt();
		int readLength = imgTotalNum-1;
		pzdImgDataSize = new short[readLength];
		int value = 0;
		for ( j=0 ; j<readLength ; j++ )
		{
			value = gpis.readInt();
			pzdImgDataSize[j] = (short)( value-imgOffset );
			imgOffset = value;
		}
	
		byte[] frameImage = null;
		// This is the same single pass as in loadJustFrameData: duplicates are shared, matches are
		// built, and everything else is skipped by size.
		for( j=0; j<imgTotalNum; j++ )
		{
			if( makeImgComplete > 0 && imgIndex[makeImgComplete-1] == imgIndex[makeImgComplete] )
			{
				tmpFData.sprImg[imgNumber[makeImgComplete]] = tmpFData.sprImg[imgNumber[makeImgComplete-1]];
				makeImgComplete++;
				if( makeImgComplete >= imgIndex.length )
					break;
				j--;
			}
			else if( j == imgIndex[makeImgComplete] )
			{
				if( tmpFData.sprImg[imgNumber[makeImgComplete]] == null )
				{
					frameImage = createImageByte(j);
					try
					{
						if( revEffect[makeImgComplete] > 0 )
						{
							tmpFData.sprImg[imgNumber[makeImgComplete]] = GVDrawer.createMirrorImage( frameImage, 0, 1 );
						}
						else
							tmpFData.sprImg[imgNumber[makeImgComplete]] = GVDrawer.createMirrorImage( frameImage, 0, 0 );
					}
					catch ( Exception e ) {}
				}
				makeImgComplete++;
				if ( imgIndex[makeImgComplete-1] >= imgIndex[imgIndex.length-1] )
				{
					if( makeImgComplete >= imgIndex.length )
						break;
					j--;
				}
			}
			else
			{
				gpis.skip( pzdImgDataSize[j] );
			}
		}
		close();
		return tmpFData;
	}
	
	/**
	 * This draws each image of a frame made by the loadJust methods at its stored offset; here
	 * sprImg is indexed by entry position, not by image number.
	 */
	public static void drawJustFrame( FrameData fData, int x, int y )
	{
		for ( int i=0; i<fData.frameImgCnt; i++ )
		{
			GVDrawer.drawImage( fData.sprImg[i], x+fData.rX[i], y+fData.rY[i] );
		}
	}
	
	public static Image[] loadJustImageData( String fileName, int readIdx, int size, int reverse  ) throws IOException
	{
		try
		{
			loadingMethod = STREAM;
			byte[] aaa = null;
			// The pzd is reopened for every image and only image readIdx+i is built, so n images
			// cost n passes from the start of the file.
			Image test[] = new Image[size];
			int byChangePalTmp = byChangePal;
			for ( int i=0; i<size; i++ )
			{
				if( byChangePal > -1 )
					makeChaPalIndex( fileName );
				open(fileName+".pzd");
				// loadImageDataByte returns the PNG bytes of that single image.
				aaa = loadImageDataByte( readIdx+i, 1 );
				// GVDrawer.createMirrorImage applies reverse, and a failure is appended to
				// errorLog and leaves the slot null.
				try{ test[i] = GVDrawer.createMirrorImage( aaa, 0, reverse ); }
				catch ( Exception e ) { errorLog+=e.toString(); }
				close();
				// close()에서 초기화된 팔레트 변경값을 복구한다.
				if( i < size-1 )
					byChangePal = byChangePalTmp;
			}
			return test;
		}
		catch ( Exception e )
		{
			System.out.println( "EE:"+e );
			return null;
		}
	}
	
	/**
	 * This accumulates exception text from the byte-building methods; nothing in this class clears
	 * it.
	 */
	public static String errorLog = "";

	/**
	 * This is the stream-path palette state. totalPlte and tRns hold the shared chunks of the
	 * current pzd, Plte holds the palette of the image being built (aliasing totalPlte in shared
	 * mode), and iData holds its IDAT chunk.
	 */
	private static byte[] Plte = null;	// palette 	  data array
	private static byte[] tRns = null;	// transparent data array
	private static byte[] iData = null;		 // image	  data array
	private static byte[] totalPlte = null;	// palette 	  data array
	/**
	 * These are the flag bits of the stream's image section, decoded by each loader before any
	 * image is built.
	 */
	private static byte palExist;
	private static byte palAll;
	private static byte palRgb;
	/**
	 * This holds the byte length of each image except the last, taken from differences in the
	 * offset table, and is used to skip unwanted images.
	 */
	private static short[] pzdImgDataSize;
	/**
	 * setUnLoadData fills this with marks: 1 for frames used only by dropped animations and -1
	 * otherwise.
	 */
	public static byte[] shDelFraIdx;
	/**
	 * These are the animation numbers that setUnLoadData removes; it sets the list to null once
	 * used.
	 */
	public static int[] iaNotLoadList;

	/**
	 * This positions the stream past the byte before the image count and returns the PNG bytes of
	 * the last image built in the range.
	 */
	public static byte[] loadImageDataByte( int readIdx, int size ) throws IOException
	{
		gpis.skip(1); return createImgDataByte( null, readIdx, size, null );
	}

	public static  Image[] loadImageDataAll() throws IOException
	{
		try
		{
			gpis.skip(1);
			int imgTotalNum = gpis.readShort();
			// The mirror slots counted by loadFrameData follow the original images.
			Image[] imgList = new Image[imgTotalNum+iEffectCounter];
		
			// 이미지 옵션 및 팔렛트 분석하여 데이터 복사
			byte temp = gpis.readByte();
			palExist 	= (byte)( temp&PF_PLTE_OK );		
			palAll	= (byte)((temp&PF_PLTE_ALL)>>4);
			palRgb	= (byte)((temp&PF_PLTE_RGB)>>6);
			if ( (palExist==1&&palAll==1)||(palAll==0&&palRgb==0) )
			{
				totalPlte = getChunk( gpis, gpis.readBigInt(), 1);
				tRns = 		getChunk( gpis, gpis.readBigInt(), 2);
			}
			
			// 모든 이미지를 순서대로 읽으므로 오프셋 테이블은 건너뛴다.
			gpis.readInt();
			// The table holds imgTotalNum entries: the first is read above and the remaining
			// imgTotalNum-1 are skipped here.
			int readLength = imgTotalNum-1;
			gpis.skip( 4*readLength );
			
			byte[] test = null;	
			for ( int i=0; i<imgTotalNum; i++ )
			{
				if( 	imgList[i] == null )
				{
					test = createImageByte( i );
					try
					{	
						imgList[i] = GVDrawer.createMirrorImage( test, 0, 0 ); // 원본	
					}
					catch ( Exception e ) {}
					// The shMemoryImage array made by loadFrameData starts zero-filled, so a
					// non-zero entry means the image has a mirror slot to fill.
					if( shMemoryImage.length > 0 && shMemoryImage[i] != 0 )
					{
						try { imgList[shMemoryImage[i]] = GVDrawer.createMirrorImage( test, 0, 1 ); } // 대칭
						catch ( Exception e ) {}
					}
				}
			}
			return imgList;
		}
		catch ( Exception e )
		{
			System.out.println( "EE:"+e );
			return null;
		}		
	}

	/**
	 * This assembles the PNG the same way as createImageNew but returns the bytes; a palette
	 * change is applied only in shared-palette mode.
	 */
	public static byte[] createImage( int index )
	throws IOException {
			int imgDataSize=0, curPos=0, plteNumTemp=0;
			if ( (palExist==1&&palAll==0&&palRgb==1 ))
			{
				System.out.println( "Error! [부분팔레트+RGB]포맷은 지원하지 않습니다.. return null" );
				return null;
			}			
			if( palExist==1&&palAll==0&&palRgb==0 )
			{
				int pos=0 , plteIndex=0;
				int plteNum = ( gpis.readByte()&0xFF );
				byte[] plteIndexNum = 	gpis.readData( plteNum );
				byte[] plteCRC = 	 	gpis.readData( 4 );
				tRns = getChunk( gpis, gpis.readBigInt(), 2 );
				
				plteNumTemp=plteNum*3;
				Plte = new byte[plteNumTemp+12];
				Plte[pos++] = (byte)( (plteNumTemp>>24)&0xFF );
				Plte[pos++] = (byte)( (plteNumTemp>>16)&0xFF );
				Plte[pos++] = (byte)( (plteNumTemp>>8)&0xFF );
				Plte[pos++] = (byte)(  plteNumTemp & 0xFF);
				System.arraycopy( totalPlte, 4, Plte, 4, 4 );	
				pos+=4;
				for ( int j = 0; j < plteNum; j++ ) {
					plteIndex = plteIndexNum[j]&0xFF;
					Plte[pos++] = totalPlte[8+plteIndex*3];
					Plte[pos++] = totalPlte[8+plteIndex*3+1];
					Plte[pos++] = totalPlte[8+plteIndex*3+2];
				}
				System.arraycopy( plteCRC, 0, Plte, pos, 4 );	
				plteIndexNum=null;
				plteCRC=null;
			}
			else
			{
				Plte = totalPlte;
				// 팔렛트가 변경된다면
				if ( byChangePal>-1 )	{					
           			changePLTEdata( Plte, 8, (byte)byChangePal, 0, 0,0,0 );
				}
			}
			
			short imgX	 		= gpis.readShort();
			short imgY			= gpis.readShort();
			int ihdChunk		= gpis.readBigInt();			
			iData 				= getChunk( gpis, gpis.readBigInt(), 3 );

			curPos = 0;
			imgDataSize	= Plte.length + tRns.length + iData.length + FIX_LENGTH;
			byte[] buffer = new byte[imgDataSize];			

			System.arraycopy( pngId,						0, buffer, curPos, pngId.length );			curPos+=pngId.length;
			System.arraycopy( ihdrInfo, 					0, buffer, curPos, ihdrInfo.length );		curPos+=ihdrInfo.length; // 8
			buffer[curPos++] 	= (byte)( (imgX>>24)&0xFF );
			buffer[curPos++] 	= (byte)( (imgX>>16)&0xFF );
			buffer[curPos++] 	= (byte)( (imgX>>8)&0xFF );
			buffer[curPos++] 	= (byte)( imgX&0xFF );
			buffer[curPos++] 	= (byte)( (imgY>>24)&0xFF );
			buffer[curPos++] 	= (byte)( (imgY>>16)&0xFF );
			buffer[curPos++] 	= (byte)( (imgY>>8)&0xFF );
			buffer[curPos++] 	= (byte)( imgY&0xFF );
			System.arraycopy( ihdrInfo2, 0, buffer, curPos, ihdrInfo2.length );  	 	curPos+=ihdrInfo2.length; //5
			buffer[curPos++] 	= (byte)( (ihdChunk>>24)&0xFF ); 
			buffer[curPos++] 	= (byte)( (ihdChunk>>16)&0xFF );
			buffer[curPos++] 	= (byte)( (ihdChunk>>8)&0xFF );
			buffer[curPos++] 	= (byte)( ihdChunk&0xFF );
			System.arraycopy( Plte, 					0, buffer, curPos, Plte.length );			curPos+=Plte.length;
			System.arraycopy( tRns,                    0, buffer, curPos, tRns.length );			curPos+=tRns.length;
			System.arraycopy( iData,                    0, buffer, curPos, iData.length );			curPos+=iData.length;
			iData =null;
			System.arraycopy( iEnd,                    0, buffer, curPos, iEnd.length );		curPos+=iEnd.length;
			return buffer;
		}

	/**
	 * @param index : 생성할 이미지의 인덱스 시작은 0부터
	 * @param readLength : 로딩할 이미지의 사이즈
	 */
	public static void createImageDirect( Image[] imgList, int index, int readLength ) throws IOException
	{
		// This bypasses PNG assembly: the per-image palette is flattened into pal (3 bytes per
		// colour plus the 4 CRC bytes, with no chunk header) and passed together with the raw data
		// to GVDrawer.create.
		int pos=0 , plteIndex=0;
		int iPlatSize = ( gpis.readByte()&0xFF );
		byte[] plteIndexNum = 	gpis.readData( iPlatSize );
		byte[] plteCRC = 	 	gpis.readData( 4 );
		// The tRNS chunk is read as 8 framing bytes, one data byte kept in tRNS, and 4 trailing
		// bytes, so this expects a single transparency byte.
		gpis.skip(8);
		int tRNS = gpis.readByte();
		gpis.skip(4);

		int plteNumTemp = iPlatSize*3+4;
		byte[] pal = new byte[plteNumTemp];

		for ( int j = 0; j < iPlatSize; j++ ) {
			plteIndex = plteIndexNum[j]&0xFF;
			pal[pos++] = totalPlte[8+plteIndex*3];
			pal[pos++] = totalPlte[8+plteIndex*3+1];
			pal[pos++] = totalPlte[8+plteIndex*3+2];
		}
		System.arraycopy( plteCRC, 0, pal, pos, 4 );	
		short wid = gpis.readShort();
		short hei = gpis.readShort();

		// This skips the iIhdChunk word so the IDAT length comes next.
		gpis.skip(4);
		int iDataSize = gpis.readBigInt();
		// aaa holds the IDAT type, data and trailing bytes (iDataSize+8), and idata keeps the
		// iDataSize-11 bytes that start 11 bytes into aaa.
		byte[] idata = new byte[iDataSize-11];
		byte[] aaa = gpis.readData( iDataSize+8 );
		System.arraycopy( aaa, 11, idata, 0, idata.length );
		
		// Only data whose bytes 4..6 in aaa equal these three fixed values goes to
		// GVDrawer.create; any other data only clears the mirror slot.
		if ( aaa[4]==(byte)0x78 && aaa[5]==(byte)0xda && aaa[6]==(byte)0x01 )
		{
			System.out.println( "비압축 이미지 입니다." );
			try
			{
				imgList[index] = GVDrawer.create( wid, hei, iPlatSize, idata, pal, tRNS, 0, 0, 0 );
			}catch ( Exception e ) {}
			
			// Indices at or above readLength-iEffectCounter are mirror slots. For example,
			// readLength 12 with 2 mirror slots makes slots 10 and 11 mirrors.
			if ( shMemoryImage[index] >= readLength-iEffectCounter )
			{
				System.out.println( "반전 이미지를 생성(비압축 이미지)" );
				try { imgList[shMemoryImage[index]] = GVDrawer.create( wid, hei, iPlatSize, idata, pal, tRNS, 1, 0, 0 ); }
				catch( Exception e ) {}
			}
			
		}
		else
		{
			System.out.println( "압축된 이미지 입니다." );
			if ( shMemoryImage[index] >= readLength-iEffectCounter )
			{
				System.out.println( "반전 이미지를 생성 오류(압축된 이미지) imgList["+shMemoryImage[index]+"]=null" );
				imgList[shMemoryImage[index]] = null;
			}
		}
	}

	public static byte[] createImgDataByte( Image[] commonImg, int readIdx, int size, byte[] byaSelected ) throws IOException
	{
		try 
		{
			int imgTotalNum = gpis.readShort();
			if ( size ==-1 ) size = imgTotalNum;	
			
			if ( imgTotalNum < readIdx+size )
			{
				System.out.println( "로딩하려는 이미지 사이즈 "+(readIdx+size)+" ("+readIdx+" / "+size+")가 pzd파일에 저장된 이미지("+imgTotalNum+") 갯수를 초과 합니다!!! return null" );
				return null;
			}
		
			// 이미지를 만들기 위한 변수 선언 및 초기화	
			Image[] imgList = null;
			// imgList is used only for the null checks. Each built image's bytes replace test, so
			// the bytes of the last image built are returned.
			if( commonImg == null )
				imgList = new Image[size+iEffectCounter];
			else
				imgList = commonImg;
			
			// 이미지 옵션 및 팔렛트 분석하여 데이터 복사
			byte temp = gpis.readByte();
			palExist 	= (byte)( temp&PF_PLTE_OK );		
			palAll	= (byte)((temp&PF_PLTE_ALL)>>4);
			palRgb	= (byte)((temp&PF_PLTE_RGB)>>6);
			if ( (palExist==1&&palAll==1)||(palAll==0&&palRgb==0) )
			{
				totalPlte = getChunk( gpis, gpis.readBigInt(), 1);
				tRns = 		getChunk( gpis, gpis.readBigInt(), 2);
			}
			
			// 이미지의 숫자만큼 이미지의 시작점을 설정한 데이터 배열 추출
			int imgOffset	= gpis.readInt();
			int readLength = imgTotalNum-1;
			pzdImgDataSize = new short[readLength];
			int value = 0;
			for ( int i=0 ; i<readLength ; i++ )
			{
				value = gpis.readInt();
				pzdImgDataSize[i] = (short)( value-imgOffset );
				imgOffset = value;
			}
			
			// inc counts the images built. For example, with readIdx 3 and size 1, images 0 to 2
			// are skipped by size, image 3 is built, and at image 4 inc is already 1 so the loop
			// ends.
			int inc = 0;
			byte[] test = null;
			for ( int i=0; i<imgTotalNum; i++ )
			{
				if ( i >= readIdx && readIdx+size > i )
				{
					if( byaSelected != null )
					{
						if( byaSelected[i]==1 )
						{
							if( inc >= size ) break;
							if ( imgList[inc] == null )
							{
								test = createImageByte( i );
								inc++;
							}
						}else
						{
							if( inc >= size ) break;
							if ( pzdImgDataSize.length > 0 )
							gpis.skip( pzdImgDataSize[i] );
						}
					}
					else
					{
						if( inc >= size ) break;
						if ( imgList[inc] == null )
						{
							test = createImageByte( i );
							inc++;
						}
					}
				} 
				else
				{
					if( inc >= size ) break;
					if ( pzdImgDataSize.length > 0 )
						gpis.skip( pzdImgDataSize[i] );
				}
			}
			return test;
		}
		catch ( Exception e )
		{
			// A failure is appended to errorLog and returns null.
			errorLog+="createImgData e:"+e;
			return null;
		}
	}

	public static byte[] createImageByte( int index )
	throws IOException {
		try
		{
			int imgDataSize=0, plteNumTemp=0;
			if ( (palExist==1&&palAll==0&&palRgb==1 ))
			{
				System.out.println( "Error! [부분팔레트+RGB]포맷은 지원하지 않습니다.. return null" );
				return null;
			}			
			if( palExist==1&&palAll==0&&palRgb==0 )
			{
				int pos=0 , plteIndex=0;
				int plteNum = ( gpis.readByte()&0xFF );
				byte[] plteIndexNum = 	gpis.readData( plteNum );
				byte[] plteCRC = 	 	gpis.readData( 4 );
				tRns = getChunk( gpis, gpis.readBigInt(), 2 );
				
				plteNumTemp=plteNum*3;
				Plte = new byte[plteNumTemp+12];
				Plte[pos++] = (byte)( (plteNumTemp>>24)&0xFF );
				Plte[pos++] = (byte)( (plteNumTemp>>16)&0xFF );
				Plte[pos++] = (byte)( (plteNumTemp>>8)&0xFF );
				Plte[pos++] = (byte)(  plteNumTemp & 0xFF);
				System.arraycopy( totalPlte, 4, Plte, 4, 4 );	
				pos+=4;
				// 팔렛트가 변경된다면
				if ( byChangePal>-1 )
				{					
           			// changePLTEdata uses index as the module number it looks up in the .mpl
           			// table. When it returns false, the image's own index bytes fill Plte as
           			// usual.
           			boolean chk = changePLTEdata( Plte, 8, (byte)byChangePal, index, 0,0,0 );

					if( !chk )
					{
						for ( int j = 0; j < plteNum; j++ ) {
							plteIndex = plteIndexNum[j]&0xFF;
							Plte[pos++] = totalPlte[8+plteIndex*3];
							Plte[pos++] = totalPlte[8+plteIndex*3+1];
							Plte[pos++] = totalPlte[8+plteIndex*3+2];
						}
						System.arraycopy( plteCRC, 0, Plte, pos, 4 );
					}
				}
				else
				{
					for ( int j = 0; j < plteNum; j++ ) {
						plteIndex = plteIndexNum[j]&0xFF;
						Plte[pos++] = totalPlte[8+plteIndex*3];
						Plte[pos++] = totalPlte[8+plteIndex*3+1];
						Plte[pos++] = totalPlte[8+plteIndex*3+2];
					}
					System.arraycopy( plteCRC, 0, Plte, pos, 4 );
				}
				plteIndexNum=null;
				plteCRC=null;
			}
			else
			{
				Plte = totalPlte;
				// 팔렛트가 변경된다면
				if ( byChangePal>-1 )
				{					
					changePLTEdata( Plte, 8, (byte)byChangePal, 0, 0,0,0 );
				}
			}
			
			// Data setting
			short imgX	 		= gpis.readShort();
			short imgY			= gpis.readShort();
			int ihdChunk		= gpis.readBigInt();			
			iData 				= getChunk( gpis, gpis.readBigInt(), 3 );
			
			// frameImgPos is a shared write cursor and is reset for every image.
			frameImgPos = 0;
			imgDataSize	= Plte.length + tRns.length + iData.length + FIX_LENGTH;
			byte[] buffer = new byte[imgDataSize];			
	
			System.arraycopy( pngId,						0, buffer, frameImgPos, pngId.length );			frameImgPos+=pngId.length;
			System.arraycopy( ihdrInfo, 					0, buffer, frameImgPos, ihdrInfo.length );		frameImgPos+=ihdrInfo.length; // 8
			buffer[frameImgPos++] 	= (byte)( (imgX>>24)&0xFF );
			buffer[frameImgPos++] 	= (byte)( (imgX>>16)&0xFF );
			buffer[frameImgPos++] 	= (byte)( (imgX>>8)&0xFF );
			buffer[frameImgPos++] 	= (byte)( imgX&0xFF );
			buffer[frameImgPos++] 	= (byte)( (imgY>>24)&0xFF );
			buffer[frameImgPos++] 	= (byte)( (imgY>>16)&0xFF );
			buffer[frameImgPos++] 	= (byte)( (imgY>>8)&0xFF );
			buffer[frameImgPos++] 	= (byte)( imgY&0xFF );
			System.arraycopy( ihdrInfo2, 0, buffer, frameImgPos, ihdrInfo2.length );  	 	frameImgPos+=ihdrInfo2.length; //5
			buffer[frameImgPos++] 	= (byte)( (ihdChunk>>24)&0xFF );
			buffer[frameImgPos++] 	= (byte)( (ihdChunk>>16)&0xFF );
			buffer[frameImgPos++] 	= (byte)( (ihdChunk>>8)&0xFF );
			buffer[frameImgPos++] 	= (byte)( ihdChunk&0xFF );			 
			System.arraycopy( Plte, 					0, buffer, frameImgPos, Plte.length );			frameImgPos+=Plte.length;
			System.arraycopy( tRns,                    0, buffer, frameImgPos, tRns.length );			frameImgPos+=tRns.length;
			System.arraycopy( iData,                    0, buffer, frameImgPos, iData.length );			frameImgPos+=iData.length;
			iData =null;
			System.arraycopy( iEnd,                    0, buffer, frameImgPos, iEnd.length );		frameImgPos+=iEnd.length;		
			return buffer;
		}
		catch ( Exception e )
		{
			// Any exception, including a stream read error, is appended to errorLog and returns
			// null.
			errorLog+="e:"+e;
			return null;
		}
	}

	/**
	 * 스트림에서 chunk( 길이 4Byte + 타입 + 데이터 + CRC )를 읽어 배열로 만든다.
	 */
	private static byte[] getChunk( GVInputStream is, int size, int chunkKind )
	{
		// size is the chunk's data length, which the caller has just read. The array gets it back
		// as a 4-byte big-endian length, followed by size+8 bytes read for the type, the data and
		// the 4 trailing bytes. For example, size 9 gives a 21-byte array.
		byte[] array = new byte[size+12];
		array[0] = (byte)( (size>>24)&0xFF );
		array[1] = (byte)( (size>>16)&0xFF );
		array[2] = (byte)( (size>>8)&0xFF );
		array[3] = (byte)(  size&0xFF );
		try
		{
			// A failed read is swallowed and leaves zeros after the length field.
			int tempSize = size+8;
			System.arraycopy( is.readData( tempSize ), 0, array, 4, tempSize );
		}
		catch ( Exception e ) {}
		return array;
	}

	public static void loadAnimationData( GVSprite tmpSpr ) throws IOException
	{
		// Every animation is read in order: the section's first byte is skipped, the count is
		// read, the offset table is skipped, and then each animation supplies a frame-count byte
		// and 8 bytes per frame.
		gpis.skip(1);
		tmpSpr.totalAniNum = gpis.readShort();
		tmpSpr.ad = new AniData[tmpSpr.totalAniNum];
		gpis.skip( tmpSpr.totalAniNum*4 );
		for ( int i=0; i<tmpSpr.totalAniNum; i++ )
		{
			short aniFrame = gpis.readByte();
			setAniData( tmpSpr, i, aniFrame );
			tmpSpr.ad[i].totalAniFrame = aniFrame;
			for ( int j=0; j<aniFrame; j++ )
			{
				tmpSpr.ad[i].frameIdx[j] = gpis.readShort();
				tmpSpr.ad[i].frameDelayCount[j] = gpis.readByte();
				tmpSpr.ad[i].rX[j] = gpis.readShort();
				tmpSpr.ad[i].rY[j] = gpis.readShort();
				gpis.skip(1);
			}
		}
	}

	public static void loadFrameData( GVSprite tmpSpr ) throws IOException
	{
		byte iACnt = 0, iDCnt = 0;
		int temp = gpis.readByte();
		int subVer = ((temp>>>4) & 0xF);
		tmpSpr.totalFrameNum = gpis.readShort();
		tmpSpr.fd = new FrameData[tmpSpr.totalFrameNum];
		gpis.skip( tmpSpr.totalFrameNum*4 );
		// Mirror bookkeeping restarts here. shMemoryImage is sized from the imgCntForFrame set by
		// open() and is zero-filled, so with a positive image count the first reversed use of an
		// image always allocates a new slot.
		iEffectCounter = 0;
		shMemoryImage = new short[imgCntForFrame];
		for ( int i=0; i<tmpSpr.totalFrameNum; i++ )
		{
			int iFCnt = gpis.readByte();
			tmpSpr.fd[i] = new FrameData(iFCnt);
			tmpSpr.fd[i].frameImgCnt = iFCnt;
			temp = gpis.readByte();
			switch( subVer )
			{
				case 0:
					iACnt = (byte)((temp>>>4) & 0xF);
					iDCnt = (byte)(temp & 0xF);
					gpis.skip( iACnt*4 + iDCnt*4 );
					break;
				case 1:
					iACnt = (byte)temp;
					gpis.skip( iACnt*8 );
					break;
				default:
					break;
			}
			int effectCnt = 0;
			byte effectValue1 = 0;
			byte effectValue2 = 0;
			int RE_ON = 0;
			int PL_ON = 0;
			for ( int j=0; j<iFCnt; j++ )
			{
				RE_ON = 0; PL_ON = 0;
				tmpSpr.fd[i].imgNum[j] = gpis.readShort();
				tmpSpr.fd[i].rX[j] = gpis.readShort();
				tmpSpr.fd[i].rY[j] = gpis.readShort();
				// The effect count byte is followed by the effect bytes; an effect value below 5
				// sends the entry to a mirror slot.
				effectCnt = gpis.readByte();
				if ( effectCnt > 0 )
				{
					effectValue1 = gpis.readByte();
					if ( effectCnt > 1 )
						effectValue2 = gpis.readByte();
					
					if ( effectValue1 < 5 ) RE_ON = 1;
					else PL_ON = 1;
					
					if ( effectCnt > 1 )
					{
						if ( effectValue2 < 5 && RE_ON == 0 ) RE_ON = 2;
						else if ( effectValue2 >= 5 && PL_ON == 0 )	PL_ON = 2;
					}
					
					// 반전 이미지는 원본 이미지 갯수 뒤쪽 인덱스에 등록한다.
					if ( RE_ON > 0 )
					{
						if ( shMemoryImage[tmpSpr.fd[i].imgNum[j]] >= imgCntForFrame )
						{
							tmpSpr.fd[i].imgNum[j] = shMemoryImage[tmpSpr.fd[i].imgNum[j]];
						}
						else
						{
							shMemoryImage[tmpSpr.fd[i].imgNum[j]] = (short)(imgCntForFrame+iEffectCounter);
							tmpSpr.fd[i].imgNum[j] = shMemoryImage[tmpSpr.fd[i].imgNum[j]];
							iEffectCounter++;
						}
					}
				}
			}
			// Images are not attached to frames: drawing looks them up in the sprite's sprImg by
			// imgNum.
			tmpSpr.fd[i].sprImg = null;
		}
	}

	/**
	 * This closes both streams, drops the buffers of both paths together with shDelFraIdx, and
	 * resets byChangePal; unlike closeGetAni it leaves the GetAni lists in place.
	 */
	public static void close()
	{
		Plte = null;
		tRns = null;
		iData = null;
		totalPlte = null;
		pzdImgDataSize = null;
		if ( gpis != null ) { gpis.close(); gpis = null; }
		if ( gpisSub != null ) { gpisSub.close(); gpisSub = null; }
		openKind = 0;
		byaPalDataPacket = null;
		pal = null;
		byChangePal = -1;
		byaPlte = null;
		byaTRns = null;
		byaIData = null;
		byaFileBuffer = null;
		shDelFraIdx = null;
		System.gc();
		Thread.yield();
	}

	public static void releaseSprite( GVSprite spr )
	{
		if ( spr != null )
		{
			spr = null;
			System.gc();
			System.out.println( ">>> sprite release" );
		}
	}

	public static void drawFrame( GVSprite spr, int x, int y, int frameNum )
	{
		// Each image entry of the frame is drawn at x,y plus its offset. For imageType 4, the
		// entry's imgNum indexes the clip tables, and tongImgNum chooses which shared image the
		// region is cut from.
		for ( int i=0; i<spr.fd[frameNum].frameImgCnt; i++ )
		{
			if ( spr.imageType == 4 )
			{
				Drawer.drawClipImage( spr.sprImg[spr.tongImgNum[spr.fd[frameNum].imgNum[i]]], x+spr.fd[frameNum].rX[i],
						y+spr.fd[frameNum].rY[i], spr.tongImgW[spr.fd[frameNum].imgNum[i]],
						spr.tongImgH[spr.fd[frameNum].imgNum[i]], spr.tongImgX[spr.fd[frameNum].imgNum[i]],
						spr.tongImgY[spr.fd[frameNum].imgNum[i]] );
			}
			else
			{
				Drawer.drawImage( spr.sprImg[spr.fd[frameNum].imgNum[i]], x+spr.fd[frameNum].rX[i],
						y+spr.fd[frameNum].rY[i] );
			}
		}
	}

	/**
	 * This uses the Graphics that was set with setG.
	 */
	public static void drawFrame( GVSprite spr, int x, int y, int frameNum, int anchor )
	{
		drawFrame( _g, spr, x, y, frameNum, anchor );
	}

	public static void drawFrame( Graphics g, GVSprite spr, int x, int y, int frameNum, int anchor )
	{
		for ( int i=0; i<spr.fd[frameNum].frameImgCnt; i++ )
		{
			if ( spr.imageType == 4 )
			{
				Drawer.drawClipImage( g, spr.sprImg[spr.tongImgNum[spr.fd[frameNum].imgNum[i]]],
						x+spr.fd[frameNum].rX[i], y+spr.fd[frameNum].rY[i],
						spr.tongImgW[spr.fd[frameNum].imgNum[i]], spr.tongImgH[spr.fd[frameNum].imgNum[i]],
						spr.tongImgX[spr.fd[frameNum].imgNum[i]], spr.tongImgY[spr.fd[frameNum].imgNum[i]], anchor );
			}
			else
			{
				Drawer.drawImage( g, spr.sprImg[spr.fd[frameNum].imgNum[i]], x+spr.fd[frameNum].rX[i],
						y+spr.fd[frameNum].rY[i], anchor );
			}
		}
	}

	public static void drawFrame3( GVSprite spr, int x, int y, int frameNum, int transform, int anchor )
	{
		drawFrame3( _g, spr, x, y, frameNum, transform, anchor );
	}

	public static void drawFrame3( Graphics g, GVSprite spr, int x, int y, int frameNum, int transform, int anchor )
	{
		// For imageType 4 only the frame's first entry is drawn, as a region of its shared image;
		// otherwise every entry is drawn whole with the given transform.
		if ( spr.imageType == 4 )
		{
			Drawer.drawRegion( g, spr.sprImg[spr.tongImgNum[spr.fd[frameNum].imgNum[0]]], x+spr.fd[frameNum].rX[0],
					y+spr.fd[frameNum].rY[0], spr.tongImgX[spr.fd[frameNum].imgNum[0]],
					spr.tongImgY[spr.fd[frameNum].imgNum[0]], spr.tongImgW[spr.fd[frameNum].imgNum[0]],
					spr.tongImgH[spr.fd[frameNum].imgNum[0]], transform, anchor );
		}
		else
		{
			for ( int i=0; i<spr.fd[frameNum].frameImgCnt; i++ )
			{
				Drawer.drawRegion( g, spr.sprImg[spr.fd[frameNum].imgNum[i]], x+spr.fd[frameNum].rX[i],
						y+spr.fd[frameNum].rY[i], 0, 0, spr.sprImg[spr.fd[frameNum].imgNum[i]].getWidth(),
						spr.sprImg[spr.fd[frameNum].imgNum[i]].getHeight(), transform, anchor );
			}
		}
		System.out.println( " Can't use MIDP 1" );
	}

	/**
	 * This returns the width of the frame's first image; for imageType 4 the clip width table is
	 * indexed by frameNum directly.
	 */
	public static int getImgWidth( GVSprite spr, int frameNum )
	{
		if ( spr.imageType == 4 )
			return spr.tongImgW[frameNum];
		return spr.sprImg[spr.fd[frameNum].imgNum[0]].getWidth();
	}

	public static int getImgHeight( GVSprite spr, int frameNum )
	{
		if ( spr.imageType == 4 )
			return spr.tongImgH[frameNum];
		return spr.sprImg[spr.fd[frameNum].imgNum[0]].getHeight();
	}

	/**
	 * These return the offset of the frame's first image entry.
	 */
	public static int getSprCx( GVSprite spr, int frameNum ) { return spr.fd[frameNum].rX[0]; }
	public static int getSprCy( GVSprite spr, int frameNum ) { return spr.fd[frameNum].rY[0]; }
	/**
	 * These return the values of the frame's first area. Only loadFrame reads area bytes into
	 * FrameData, while the stream loaders skip them.
	 */
	public static int getColX( GVSprite spr, int frameNum ) { return spr.fd[frameNum].aX[0]; }
	public static int getColY( GVSprite spr, int frameNum ) { return spr.fd[frameNum].aY[0]; }
	public static int getColWidth( GVSprite spr, int frameNum ) { return spr.fd[frameNum].aW[0]; }
	public static int getColHeight( GVSprite spr, int frameNum ) { return spr.fd[frameNum].aH[0]; }

	/**
	 * This has to be called before each load, because setUnLoadData sets the list to null after
	 * use.
	 */
	public static void setSkipAni( int[] iaSkipArr ) { iaNotLoadList = iaSkipArr; }

	/**
	 * 로딩하지 않을 애니메이션을 지우고, 다른 애니메이션에서 쓰이지 않는 프레임을 shDelFraIdx에 표시한다.
	 */
	public static void setUnLoadData( GVSprite tmpSpr )
	{
		// Up to 200 frame indices are tracked, and all of them start at -1.
		shDelFraIdx = new byte[200];
		for ( int i=0; i<shDelFraIdx.length; i++ )
			shDelFraIdx[i] = -1;
		if ( iaNotLoadList == null )
			return;
		// The first pass marks with 1 every frame of each dropped animation and removes that
		// animation.
		int curIdx = 0;
		if ( iaNotLoadList != null )
		{
			for ( int i=0; i<iaNotLoadList.length; i++ )
			{
				for ( int j=0; j<tmpSpr.ad[iaNotLoadList[i]].frameIdx.length; j++ )
					shDelFraIdx[tmpSpr.ad[iaNotLoadList[i]].frameIdx[j]] = 1;
				tmpSpr.ad[iaNotLoadList[i]] = null;
			}
		}
		// The skip list is used only once.
		iaNotLoadList = null;
		// The second pass clears the mark of any frame that a remaining animation still uses. For
		// example, dropping animation 2 with frames 4 and 5, while animation 0 uses frame 5,
		// leaves only frame 4 marked.
		for ( int k=0; k<shDelFraIdx.length; k++ )
		{
			if ( shDelFraIdx[k] == 1 )
			{
				for ( int i=0; i<tmpSpr.totalAniNum; i++ )
				{
					if ( tmpSpr.ad[i] != null )
					{
						for ( int j=0; j<tmpSpr.ad[i].frameIdx.length; j++ )
						{
							if ( k == tmpSpr.ad[i].frameIdx[j] )
							{
								shDelFraIdx[k] = -1;
								break;
							}
						}
					}
					if ( shDelFraIdx[k] == -1 )
						break;
				}
			}
		}
	}

	/**
	 * This returns false only when val's entry is neither -1 nor -2. For example, with
	 * shDelFraIdx[4] = 1, checkLoadFrame(4) is false and every other index gives true.
	 */
	public static boolean checkLoadFrame( int val )
	{
		boolean result = true;
		for ( int i=0; i<shDelFraIdx.length; i++ )
		{
			switch ( shDelFraIdx[i] )
			{
				case -2:
				case -1:
					break;
				default:
					if ( i == val )
						result = false;
					break;
			}
		}
		return result;
	}

	public static void loadAniAll( GVSprite spr )
	{
		// This builds every animation from the ani packet on the byte-array path.
		spr.ad = new AniData[spr.totalAniNum];
		for ( int i=0; i<spr.totalAniNum; i++ )
			loadAni( spr, i );
	}

	public static void setAniData( GVSprite spr, int aniNum, int size )
	{
		spr.ad[aniNum] = new AniData( size );
	}

	public static void loadAni( GVSprite spr, int aniNum )
	{
		if ( spr.totalAniNum <= 0 )
			return;
		// Animation offsets come from a 4-byte table at iSkipPos. pzx offsets are absolute, so the
		// start of the animation section is subtracted.
		int iAniOffSet = ani.readInt( aniNum*4+iSkipPos );
		if ( bIsPzx )
			iAniOffSet -= iAniOff;
		// Each record is a frame-count byte followed by 8 bytes per frame. Frame i's index is at
		// +1+i*8, its delay at +3, x at +4 and y at +6, so for example frame 2 starts at
		// iAniOffSet+17.
		short aniFrame = byaAniDataPacket[iAniOffSet];
		setAniData( spr, aniNum, aniFrame );
		spr.ad[aniNum].totalAniFrame = aniFrame;
		for ( int i=0; i<aniFrame; i++ )
		{
			short shFrameNum = ani.readShort( iAniOffSet+1+i*8 );
			spr.ad[aniNum].frameIdx[i] = shFrameNum;
			spr.ad[aniNum].frameDelayCount[i] = ani.readByte( iAniOffSet+3+i*8 );
			spr.ad[aniNum].rX[i] = ani.readShort( iAniOffSet+4+i*8 );
			spr.ad[aniNum].rY[i] = ani.readShort( iAniOffSet+6+i*8 );
		}
	}

	/**
	 * This draws one image by its number; for imageType 4 the clip tables at imgNum choose the
	 * region.
	 */
	public static void drawImg( GVSprite spr, int x, int y, int imgNum )
	{
		if ( spr.imageType == 4 )
		{
			Drawer.drawClipImage( spr.sprImg[imgNum], x, y, spr.tongImgW[imgNum], spr.tongImgH[imgNum],
					spr.tongImgX[imgNum], spr.tongImgY[imgNum] );
		}
		else
		{
			GVDrawer.drawImage( spr.sprImg[imgNum], x, y );
		}
	}

	/**
	 * The anchor applies only to sprites that are not imageType 4.
	 */
	public static void drawImg( GVSprite spr, int x, int y, int imgNum, int anchor )
	{
		if ( spr.imageType == 4 )
		{
			Drawer.drawClipImage( spr.sprImg[imgNum], x, y, spr.tongImgW[imgNum], spr.tongImgH[imgNum],
					spr.tongImgX[imgNum], spr.tongImgY[imgNum] );
		}
		else
		{
			GVDrawer.drawImage( spr.sprImg[imgNum], x, y, anchor );
		}
	}

	public static void setChangeMotion( GVSpritePrivate sprPr, GVSprite spr, int aniNum, int loop )
	{
		setChangeMotion( sprPr, spr, aniNum, 0, loop );
	}

	/**
	 * This starts aniNum at frame frmNum with play mode loop, counts the current run as play 1,
	 * and loads the starting frame's delay.
	 */
	public static void setChangeMotion( GVSpritePrivate sprPr, GVSprite spr, int aniNum, int frmNum, int loop )
	{
		// An animation number that is out of range leaves sprPr unchanged.
		if ( spr.totalAniNum <= aniNum )
		{
			System.out.println( "Error! (애니메이션 넘버("+aniNum+")가 애니데이터의 크기("+spr.totalAniNum+")를 초과합니다" );
			return;
		}
		sprPr.aniNum = aniNum;
		sprPr.playKind = (byte)loop;
		sprPr.aniComplete = 1;
		sprPr.frameCount = frmNum;
		sprPr.frameDelayCount = getAniDelay( sprPr, spr, aniNum );
	}

	/**
	 * This sets the play mode and then draws.
	 */
	public static void drawAni( GVSpritePrivate sprPr, GVSprite spr, int x, int y, int aniNum, int loop )
	{
		sprPr.playKind = (byte)loop;
		drawAni( sprPr, spr, x, y, aniNum );
	}

	/**
	 * playKind : 0 은 무한반복, 96 은 반복하며 횟수를 센다, 그 외는 지정 횟수만큼 재생한다.
	 */
	public static void drawAni( GVSpritePrivate sprPr, GVSprite spr, int x, int y, int aniNum )
	{
		if ( spr.totalAniNum <= aniNum )
			return;
		// The animation advances while plays remain or in either endless mode; once finished it
		// keeps drawing the frame it stopped on.
		if ( sprPr.aniComplete < sprPr.playKind || sprPr.playKind == 0 || sprPr.playKind == GVStatic.UNLIMITED )
		{
			// A frame entered by advancing is drawn on delay+1 calls, counting the call that
			// advanced to it. For example, delay 2 shows that frame three times before the next
			// frame.
			if ( sprPr.frameDelayCount > 0 )
			{
				sprPr.frameDelayCount--;
			}
			else if ( sprPr.frameDelayCount == 0 )
			{
				if ( sprPr.frameCount < spr.ad[aniNum].totalAniFrame-1 )
				{
					sprPr.frameCount++;
					sprPr.frameDelayCount = getAniDelay( sprPr, spr, aniNum );
				}
				else
				{
					// At the last frame, mode 0 restarts and UNLIMITED restarts while counting
					// plays. Any other value n plays n-1 full passes and then holds the last
					// frame. For example, with n 3, aniComplete goes from 1 to 2 at the first end
					// and from 2 to 3 at the second, after which the outer check stops advancing.
					switch ( sprPr.playKind )
					{
						case 0:
							sprPr.frameCount = 0;
							sprPr.frameDelayCount = getAniDelay( sprPr, spr, aniNum );
							break;
						case GVStatic.UNLIMITED:
							sprPr.frameCount = 0;
							sprPr.frameDelayCount = getAniDelay( sprPr, spr, aniNum );
							sprPr.aniComplete++;
							break;
						default:
							if ( sprPr.aniComplete < sprPr.playKind-1 )
							{
								sprPr.frameCount = 0;
								sprPr.frameDelayCount = getAniDelay( sprPr, spr, aniNum );
								sprPr.aniComplete++;
								break;
							}
							if ( sprPr.aniComplete == sprPr.playKind-1 )
								sprPr.aniComplete++;
							break;
					}
				}
			}
		}
		// The current animation frame's offsets are added before drawing the frame it references.
		x += spr.ad[aniNum].rX[sprPr.frameCount];
		y += spr.ad[aniNum].rY[sprPr.frameCount];
		drawFrame( spr, x, y, spr.ad[aniNum].frameIdx[sprPr.frameCount] );
	}

	public static int getAniPlayCnt( GVSpritePrivate sprPr, int aniNum ) { return sprPr.aniComplete; }

	public static int getframeCount( GVSpritePrivate sprPr, int aniNum ) { return sprPr.frameCount; }

	public static int getLoadFrame( GVSprite spr, int aniNum, int frameNum ) { return spr.ad[aniNum].frameIdx[frameNum]; }

	/**
	 * This returns the delay of the frame sprPr is currently on.
	 */
	public static int getAniDelay( GVSpritePrivate sprPr, GVSprite spr, int aniNum )
	{
		return spr.ad[aniNum].frameDelayCount[sprPr.frameCount];
	}

	public static int getAniX( GVSprite spr, int aniNum )
	{
		int minX = 0;
		for ( int j=0; j<spr.ad[aniNum].totalAniFrame; j++ )
		{
			int frameNum = spr.ad[aniNum].frameIdx[j];
			minX = spr.fd[frameNum].rX[0];
			for ( int i=1; i<spr.fd[frameNum].frameImgCnt; i++ )
				minX = Math.min( minX, spr.fd[frameNum].rX[i] );
		}
		return minX;
	}

	public static int getAniY( GVSprite spr, int aniNum )
	{
		int minY = 0;
		for ( int j=0; j<spr.ad[aniNum].totalAniFrame; j++ )
		{
			int frameNum = spr.ad[aniNum].frameIdx[j];
			minY = spr.fd[frameNum].rY[0];
			for ( int i=1; i<spr.fd[frameNum].frameImgCnt; i++ )
				minY = Math.min( minY, spr.fd[frameNum].rY[i] );
		}
		return minY;
	}

	public static int getAniWidth( GVSprite spr, int aniNum )
	{
		int maxX = 0;
		int minX = 0;
		for ( int j=0; j<spr.ad[aniNum].totalAniFrame; j++ )
		{
			int frameNum = spr.ad[aniNum].frameIdx[j];
			if ( spr.imageType == 4 )
				maxX = spr.fd[frameNum].rX[0]+spr.tongImgW[spr.fd[frameNum].imgNum[0]];
			else
				maxX = spr.fd[frameNum].rX[0]+spr.sprImg[spr.fd[frameNum].imgNum[0]].getWidth();
			minX = spr.fd[frameNum].rX[0];
			for ( int i=1; i<spr.fd[frameNum].frameImgCnt; i++ )
			{
				if ( spr.imageType == 4 )
					maxX = Math.max( maxX, spr.fd[frameNum].rX[i]+spr.tongImgW[spr.fd[frameNum].imgNum[i]] );
				else
					maxX = Math.max( maxX, spr.fd[frameNum].rX[i]+spr.sprImg[spr.fd[frameNum].imgNum[i]].getWidth() );
				minX = Math.min( minX, spr.fd[frameNum].rX[i] );
			}
		}
		return maxX-minX;
	}

	public static int getAniHeight( GVSprite spr, int aniNum )
	{
		int maxY = 0;
		int minY = 0;
		for ( int j=0; j<spr.ad[aniNum].totalAniFrame; j++ )
		{
			int frameNum = spr.ad[aniNum].frameIdx[j];
			if ( spr.imageType == 4 )
				maxY = spr.fd[frameNum].rY[0]+spr.tongImgH[spr.fd[frameNum].imgNum[0]];
			else
				maxY = spr.fd[frameNum].rY[0]+spr.sprImg[spr.fd[frameNum].imgNum[0]].getHeight();
			minY = spr.fd[frameNum].rY[0];
			for ( int i=1; i<spr.fd[frameNum].frameImgCnt; i++ )
			{
				if ( spr.imageType == 4 )
					maxY = Math.max( maxY, spr.fd[frameNum].rY[i]+spr.tongImgH[spr.fd[frameNum].imgNum[i]] );
				else
					maxY = Math.max( maxY, spr.fd[frameNum].rY[i]+spr.sprImg[spr.fd[frameNum].imgNum[i]].getHeight() );
				minY = Math.min( minY, spr.fd[frameNum].rY[i] );
			}
		}
		return maxY-minY;
	}

	/**
	 * This returns the smallest x offset among the frame's entries.
	 */
	public static int getFrameX( GVSprite spr, int frameNum )
	{
		int minX = spr.fd[frameNum].rX[0];
		for ( int i=1; i<spr.fd[frameNum].frameImgCnt; i++ )
			minX = Math.min( minX, spr.fd[frameNum].rX[i] );
		return minX;
	}

	public static int getFrameY( GVSprite spr, int frameNum )
	{
		int minY = spr.fd[frameNum].rY[0];
		for ( int i=1; i<spr.fd[frameNum].frameImgCnt; i++ )
			minY = Math.min( minY, spr.fd[frameNum].rY[i] );
		return minY;
	}

	/**
	 * This returns the span from the smallest x offset to the largest right edge, since both
	 * branches of the return equal maxX-minX. For example, offsets -3 and 5 with widths 10 and 4
	 * give max(7, 9) - (-3) = 12.
	 */
	public static int getFrameWidth( GVSprite spr, int frameNum )
	{
		int maxX = 0;
		if ( spr.imageType == 4 )
			maxX = spr.fd[frameNum].rX[0]+spr.tongImgW[spr.fd[frameNum].imgNum[0]];
		else
			maxX = spr.fd[frameNum].rX[0]+spr.sprImg[spr.fd[frameNum].imgNum[0]].getWidth();
		int minX = spr.fd[frameNum].rX[0];
		for ( int i=1; i<spr.fd[frameNum].frameImgCnt; i++ )
		{
			if ( spr.imageType == 4 )
				maxX = Math.max( maxX, spr.fd[frameNum].rX[i]+spr.tongImgW[spr.fd[frameNum].imgNum[i]] );
			else
				maxX = Math.max( maxX, spr.fd[frameNum].rX[i]+spr.sprImg[spr.fd[frameNum].imgNum[i]].getWidth() );
			minX = Math.min( minX, spr.fd[frameNum].rX[i] );
		}
		return maxX+( minX < 0 ? Math.abs( minX ) : -minX );
	}

	/**
	 * This is the same calculation as getFrameWidth, on the y axis.
	 */
	public static int getFrameHeight( GVSprite spr, int frameNum )
	{
		int maxY = 0;
		if ( spr.imageType == 4 )
			maxY = spr.fd[frameNum].rY[0]+spr.tongImgH[spr.fd[frameNum].imgNum[0]];
		else
			maxY = spr.fd[frameNum].rY[0]+spr.sprImg[spr.fd[frameNum].imgNum[0]].getHeight();
		int minY = spr.fd[frameNum].rY[0];
		for ( int i=1; i<spr.fd[frameNum].frameImgCnt; i++ )
		{
			if ( spr.imageType == 4 )
				maxY = Math.max( maxY, spr.fd[frameNum].rY[i]+spr.tongImgH[spr.fd[frameNum].imgNum[i]] );
			else
				maxY = Math.max( maxY, spr.fd[frameNum].rY[i]+spr.sprImg[spr.fd[frameNum].imgNum[i]].getHeight() );
			minY = Math.min( minY, spr.fd[frameNum].rY[i] );
		}
		return maxY+( minY < 0 ? Math.abs( minY ) : -minY );
	}

	public static int getImageWidth( GVSprite spr, int imgNum )
	{
		if ( spr.imageType == 4 )
			return spr.tongImgW[imgNum];
		return spr.sprImg[imgNum].getWidth();
	}

	public static int getImageHeight( GVSprite spr, int imgNum )
	{
		if ( spr.imageType == 4 )
			return spr.tongImgH[imgNum];
		return spr.sprImg[imgNum].getHeight();
	}

	/**
	 * PNG 시그니처, IHDR, PLTE, tRNS, IDAT, IEND 를 byaFileBuffer 에 이어 붙이고 전체 길이를 돌려준다.
	 */
	public static synchronized int setPngByte( int num, int pos )
	{
		// The shared byaFileBuffer is allocated as pos+FIX_LENGTH bytes, so pos must be at least
		// the combined length of byaPlte, byaTRns and byaIData. The returned value counts only the
		// bytes actually written. The method holds the class lock while it fills the buffer.
		int curPos = 0;
		int len = pos+FIX_LENGTH;
		byaFileBuffer = new byte[len];
		System.arraycopy( pngId, 0, byaFileBuffer, curPos, pngId.length );			curPos+=pngId.length;
		// getIhdr writes the IHDR chunk and returns the 25 bytes it wrote.
		curPos += getIhdr( curPos );
		System.arraycopy( byaPlte, 0, byaFileBuffer, curPos, byaPlte.length );		curPos+=byaPlte.length;
		System.arraycopy( byaTRns, 0, byaFileBuffer, curPos, byaTRns.length );		curPos+=byaTRns.length;
		System.arraycopy( byaIData, 0, byaFileBuffer, curPos, byaIData.length );	curPos+=byaIData.length;
		System.arraycopy( iEnd, 0, byaFileBuffer, curPos, iEnd.length );			curPos+=iEnd.length;
		return curPos;
	}

	/**
	 * byaImgDataPacket 에서 chunk 를 복사한다. chunkType : 1 = PLTE, 2 = tRNS, 3 = IDAT
	 */
	private static int getChunk( int pos, int size, int chunkType )
	{
		// pos points at the chunk's length field. The copy spans length, type, data and the 4
		// trailing bytes, and the returned total lets the caller step to the next chunk; for
		// example, a size of 4 gives a 16-byte copy. Any other chunkType copies nothing but still
		// returns the total.
		int totalLen = 12+size;
		switch ( chunkType )
		{
			case 1:
				byaPlte = new byte[totalLen];
				System.arraycopy( byaImgDataPacket, pos, byaPlte, 0, totalLen );
				break;
			case 2:
				byaTRns = new byte[totalLen];
				System.arraycopy( byaImgDataPacket, pos, byaTRns, 0, totalLen );
				break;
			case 3:
				byaIData = new byte[totalLen];
				System.arraycopy( byaImgDataPacket, pos, byaIData, 0, totalLen );
				break;
			default:
				break;
		}
		return totalLen;
	}

	/**
	 * This builds the IHDR chunk in a scratch array from iImgX, iImgY and iIhdChunk, writing width
	 * and height big-endian, and copies the 25 bytes it wrote into byaFileBuffer at iPos.
	 */
	private static int getIhdr( int iPos )
	{
		byte[] byaDummy = new byte[26];
		int iCurPos = 0;
		System.arraycopy( ihdrInfo, 0, byaDummy, iCurPos, ihdrInfo.length );
		iCurPos += ihdrInfo.length;
		byaDummy[iCurPos++] = (byte)( (iImgX>>24)&0xFF );
		byaDummy[iCurPos++] = (byte)( (iImgX>>16)&0xFF );
		byaDummy[iCurPos++] = (byte)( (iImgX>>8)&0xFF );
		byaDummy[iCurPos++] = (byte)(  iImgX&0xFF );
		byaDummy[iCurPos++] = (byte)( (iImgY>>24)&0xFF );
		byaDummy[iCurPos++] = (byte)( (iImgY>>16)&0xFF );
		byaDummy[iCurPos++] = (byte)( (iImgY>>8)&0xFF );
		byaDummy[iCurPos++] = (byte)(  iImgY&0xFF );
		System.arraycopy( ihdrInfo2, 0, byaDummy, iCurPos, ihdrInfo2.length );
		iCurPos += ihdrInfo2.length;
		byaDummy[iCurPos++] = (byte)( (iIhdChunk>>24)&0xFF );
		byaDummy[iCurPos++] = (byte)( (iIhdChunk>>16)&0xFF );
		byaDummy[iCurPos++] = (byte)( (iIhdChunk>>8)&0xFF );
		byaDummy[iCurPos++] = (byte)(  iIhdChunk&0xFF );
		System.arraycopy( byaDummy, 0, byaFileBuffer, iPos, iCurPos );
		return iCurPos;
	}
	
	public static GVSprite	loadSprFileB( String sprFileName ) { return loadSprFileB( sprFileName, false, false ); }

	public static GVSprite	loadSprFileB( String sprFileName, boolean eidLink, boolean bLoadAll )
	{
		// On the byte-array path the whole file is read at once, and its first three bytes give
		// the kind.
		byaDataPacket = GVUtil.readFile( GVUtil.getSB().append( sprFileName ).toString() );
        dip = new GVInputPacket( byaDataPacket );

		String fileKind = dip.readString( 0, 3 );
		sprFileName = sprFileName.substring( 0, sprFileName.length()-4 );

		// 모든 이미지를 로드할때 .mpl의 팔레트 변경 추가
		loadingMethod = BYTE_ARRAY;
		if ( byChangePal>-1 )
		{
			makeChaPalIndex( sprFileName );	// Pal명으로 *.mpl로딩작업
		}

		// For a pzx, the sections are cut out by their absolute offsets. For example, animations
		// at 16, frames at 120 and images at 400 in a 2000-byte file give packets of 104, 280 and
		// 1600 bytes.
		if( fileKind.equals( "PZX" ) )
		{
			bIsPzx = true;
			iImgOffset 	= dip.readInt(4);
			iFrameOff	= dip.readInt(8);
			iAniOff		= dip.readInt(12);
			byaAniDataPacket = new byte[iFrameOff - iAniOff];
			System.arraycopy( byaDataPacket, iAniOff, byaAniDataPacket, 0, iFrameOff - iAniOff );
			byaFrameDataPacket = new byte[iImgOffset - iFrameOff];
			System.arraycopy( byaDataPacket, iFrameOff, byaFrameDataPacket, 0, iImgOffset - iFrameOff );
			byaImgDataPacket = new byte[byaDataPacket.length-iImgOffset];
			System.arraycopy( byaDataPacket, iImgOffset, byaImgDataPacket, 0, byaDataPacket.length-iImgOffset );
			ani = new GVInputPacket( byaAniDataPacket );
			frame = new GVInputPacket( byaFrameDataPacket );
			img = new GVInputPacket( byaImgDataPacket );
			// Inside a pzx section the count sits at 1 and the offset table at 3.
			iSkipPos = 3;
			byaDataPacket = null;
			dip = null;			
		}
		else
		{
			// Otherwise the companion files are read by base name; with eidLink set, the frame and
			// image packets are not read here.
			bIsPzx = false;
			dip = null;
			byaAniDataPacket = GVUtil.readFile( GVUtil.getSB().append( sprFileName ).append( ".pza" ).toString() );
			ani = new GVInputPacket( byaAniDataPacket );
			if( !eidLink )
			{
				byaFrameDataPacket = GVUtil.readFile( GVUtil.getSB().append( sprFileName ).append( ".pzf" ).toString() );
				frame = new GVInputPacket( byaFrameDataPacket );
				byaImgDataPacket = GVUtil.readFile( GVUtil.getSB().append( sprFileName ).append( ".pzd" ).toString() );
				img = new GVInputPacket( byaImgDataPacket );
			}
			// Separate files keep the count at 5 and the table at 7.
			iSkipPos = 7;
		}
		GVSprite tmpSpr = new GVSprite();
		tmpSpr.totalAniNum = getTotalAniCnt();
		tmpSpr.totalFrameNum = getTotalFrameCnt();
		tmpSpr.totalImgNum = getTotalImgCnt();

		// The order matters here. Frames are loaded with iTempImageNum set so that reversed
		// entries get mirror slots, and only then are the images built into an array sized by the
		// final iEffectCounter.
		loadAniAll( tmpSpr );
		iEffectCounter = 0;
		iTempImageNum	= tmpSpr.totalImgNum;
		loadFrameAllB( sprFileName, tmpSpr );
		loadImgAllBaseBall( tmpSpr );
		byaImgDataPacket = null;
		byaPlte = null;
		byaTRns = null;
		byaIData = null;
		byaFileBuffer = null;
		closeB();
		return tmpSpr;
	}
	
	/**
	 * This drops the packets and readers of the byte-array path, the mirror map and the palette
	 * data, and resets byChangePal.
	 */
	public static void closeB()
	{
		byaFrameDataPacket = null;
		byaAniDataPacket = null;
		ani = null;
		frame = null;
		img = null;
		shMemoryImage=null;
		byaPalDataPacket = null;
		pal = null;
		byChangePal = -1;
		System.gc();
		Thread.yield();
	}
	
	/**
	 * This builds every image from the img packet in one call, because createImg with all set
	 * takes the requested size as the image count.
	 */
	public static void loadImgAll( GVSprite spr )
	{
		spr.totalImgNum = getTotalImgCnt();
		spr.sprImg = createImg( 0, spr.totalImgNum, true, (byte)BYTE_ARRAY );
	}
	
	public static void loadFrameAllB( String pzfFileName, GVSprite spr )
	{
		// The mirror map is sized by iTempImageNum and starts zero-filled.
		shMemoryImage = new short[iTempImageNum];		
		// The sub-version byte sits just before the frame count, which is at iSkipPos-2.
		byte temp = frame.readByte(iSkipPos-3);
		subVer  = ((temp>>>4) & 0xF);
		if ( spr.totalFrameNum <= 0 ) return;
		spr.fd = new FrameData[spr.totalFrameNum];

		for ( int i=0; i<spr.totalFrameNum; i++ )
			spr.fd[i] = loadFrame( pzfFileName, i );
		shDelFraIdx = null;
		byaCheckEffect=null;
	}

	public static FrameData loadFrame( String pzfFileName, int frameNum )
	{
		// If the frame packet is missing, it is read from the .pzf on demand.
		if( byaFrameDataPacket == null )
		{
			byaFrameDataPacket = GVUtil.readFile( GVUtil.getSB().append( pzfFileName ).append( ".pzf" ).toString() );
			frame = new GVInputPacket( byaFrameDataPacket );
		}
		// pzx frame offsets are absolute, so the start of the frame section is subtracted.
		int iFrameOffSet = frame.readInt( iSkipPos+( frameNum*4 ) );
		if( bIsPzx )
			iFrameOffSet -= iFrameOff;
		int iFCnt = byaFrameDataPacket[iFrameOffSet++];
		FrameData tmpFrameData		= new FrameData( iFCnt );
		tmpFrameData.frameImgCnt 	= iFCnt;
		byte iACnt = 0, iDCnt = 0;
	
		// With subVer 0, the high and low nibbles count 4-byte areas stored as single bytes. With
		// subVer 1, a count byte is followed by 8-byte areas of four shorts.
		switch( subVer )
		{
			case 0:
				iACnt = (byte)((byaFrameDataPacket[iFrameOffSet]>>4) & 0xF);
				iDCnt = (byte)(byaFrameDataPacket[iFrameOffSet++] & 0xF);
				if( iACnt > 0 || iDCnt > 0 )
				{
					tmpFrameData.setArea(iACnt,iDCnt);	
					tmpFrameData.aCnt = iACnt;
					tmpFrameData.dCnt = iDCnt;
					int i=0;
					for ( ; i<iACnt; i++ )
					{
						tmpFrameData.aX[i] = byaFrameDataPacket[iFrameOffSet++];
						tmpFrameData.aY[i] = byaFrameDataPacket[iFrameOffSet++];
						tmpFrameData.aW[i] = byaFrameDataPacket[iFrameOffSet++];
						tmpFrameData.aH[i] = byaFrameDataPacket[iFrameOffSet++];
					}
					for ( i=0; i<iDCnt; i++ )
					{
						tmpFrameData.dX[i] = byaFrameDataPacket[iFrameOffSet++];
						tmpFrameData.dY[i] = byaFrameDataPacket[iFrameOffSet++];
						tmpFrameData.dW[i] = byaFrameDataPacket[iFrameOffSet++];
						tmpFrameData.dH[i] = byaFrameDataPacket[iFrameOffSet++];
					}
				}
				else
					iFrameOffSet += iACnt*4 + iDCnt*4;
				break;
			case 1:
				iACnt = byaFrameDataPacket[iFrameOffSet++];
				if( iACnt > 0 )
				{
					tmpFrameData.setArea( iACnt );
					tmpFrameData.aCnt = iACnt;
					for ( int i=0; i<iACnt; i++ )
					{
						tmpFrameData.aX[i] = frame.readShort(iFrameOffSet);
						iFrameOffSet+=2;
						tmpFrameData.aY[i] = frame.readShort(iFrameOffSet);
						iFrameOffSet+=2;
						tmpFrameData.aW[i] = frame.readShort(iFrameOffSet);
						iFrameOffSet+=2;
						tmpFrameData.aH[i] = frame.readShort(iFrameOffSet);
						iFrameOffSet+=2;
					}
				}
				else
					iFrameOffSet += iACnt*8;
				break;
			default:
				break;
		}
		if( byaCheckEffect == null )
			byaCheckEffect = new byte[iFCnt];
		int effectCnt = 0;
		byte effectValue1 = 0;
		byte effectValue2 = 0;
		int RE_ON = 0;
		int PL_ON = 0;
		// Entries are 7 bytes apart plus the effect bytes of earlier entries, which are added to
		// iFrameOffSet as they are met. For example, if entry 0 has one effect byte, entry 1
		// starts at the original iFrameOffSet+1+7.
		for ( int i=0; i<iFCnt; i++ )
		{
			RE_ON = 0; PL_ON = 0;
			tmpFrameData.imgNum[i] = frame.readShort(iFrameOffSet+(i*7));
			tmpFrameData.rX[i] = frame.readShort(iFrameOffSet+2+(i*7));
			tmpFrameData.rY[i] = frame.readShort(iFrameOffSet+4+(i*7));

			effectCnt = byaFrameDataPacket[iFrameOffSet+6+(i*7)];

			if ( effectCnt > 0 )
			{
				effectValue1 = byaFrameDataPacket[iFrameOffSet+7+(i*7)];
				if ( effectCnt > 1 )
					effectValue2 = byaFrameDataPacket[iFrameOffSet+8+(i*7)];

				if ( effectValue1 < 5 ) RE_ON = 1;
				else PL_ON = 1;

				if ( effectCnt > 1 )
				{
					if ( effectValue2 < 5 && RE_ON == 0 ) RE_ON = 2;
					else if ( effectValue2 >= 5 && PL_ON == 0 )	PL_ON = 2;
				}
				iFrameOffSet += effectCnt;
				
				// With a known image count, reversed entries get mirror slots as in loadFrameData;
				// with iTempImageNum zero, only byaCheckEffect records the effect.
				if( iTempImageNum > 0 )
				{
					if ( RE_ON > 0 )
					{
						if ( shMemoryImage[tmpFrameData.imgNum[i]] >= iTempImageNum )
						{
							tmpFrameData.imgNum[i] = shMemoryImage[tmpFrameData.imgNum[i]];
						}
						else
						{
							shMemoryImage[tmpFrameData.imgNum[i]] = (short)(iTempImageNum+iEffectCounter);
							tmpFrameData.imgNum[i] = shMemoryImage[tmpFrameData.imgNum[i]];
							
							if( RE_ON > 0 )
								iEffectCounter++;
						}
					}
				}
				else
					byaCheckEffect[i] = 2;
			}
			else
			{
				if( iTempImageNum == 0 )
					byaCheckEffect[i] = 1;
			}
			if ( iTempImageNum > 0 )
				byaCheckEffect = null;
			tmpFrameData.sprImg = null;
		}	
		return tmpFrameData;
	}
	
	/**
	 * Each packet keeps its count 2 bytes before iSkipPos, and a missing packet counts as 0.
	 */
	public static short getTotalAniCnt() 
	{ 
		if ( ani != null )
			return ani.readShort(iSkipPos-2);
		else
			return 0;
	}
	
	public static short getTotalFrameCnt() 
	{
		if ( frame != null )
			return frame.readShort(iSkipPos-2);
		else
			return 0;
	}
	
	public static short getTotalImgCnt() 
	{
		if ( img != null )
			return img.readShort(iSkipPos-2);
		else
			return 0;
	}

	private static int byChangePal = -1;
	private static byte[] byaPalDataPacket;
	private static GVInputPacket pal;
	
	/**
	 * This selects palette set byChangeVal from the .mpl for the next load; -1 means no change,
	 * and every close method resets it to -1.
	 */
	public static void setChangePal( int byChangeVal ) 
	{
		byChangePal = byChangeVal;
	}
	
	/**
	 * This reads the base name plus .mpl into the pal packet that changePLTEdata reads.
	 */
	public static void makeChaPalIndex( String fileName )
	{
		byaPalDataPacket = GVUtil.readFile( GVUtil.getSB().append( fileName ).append( ".mpl" ).toString() );
		pal = new GVInputPacket( byaPalDataPacket );
	}

	/**
	 * mpl 데이터에서 indexAddPal 번째 팔레트를 찾아 byaP 의 pos 위치부터 덮어쓴다.
	 * palFormat : 1, 17 은 모듈별 팔레트 정보, 17 은 일부 색만 변경, 33 은 팔레트 오프셋 테이블 사용
	 */
	private static boolean changePLTEdata( byte[] byaP, int pos, byte indexAddPal, int nowImgNum, int PLTEnumber, int offSet, int palPos )
	{
		// This returns true once byaP from pos onwards holds the chosen colour set and its last 4
		// bytes. It returns false when no set applies, so that the caller fills the palette
		// itself. The first byte of the .mpl gives the format.
		int palOffset = 0;
		byte palFormat = pal.readByte( palOffset );
		palOffset++;
		// Formats 1 and 17 start with a module table of module numbers; a non-empty table without
		// a match for nowImgNum returns false. A match leads through a table of 4-byte offsets to
		// that module's palette sets.
		if( palFormat == 1 || palFormat == 17 )
		{
			short palModuleCnt = pal.readShort( palOffset );
			palOffset+=2;
			int moduleNum = 0;
			for ( short m=0; m<palModuleCnt; m++ )
			{
				moduleNum = pal.readShort( palOffset );
				palOffset+=2;
				if ( moduleNum == nowImgNum )
				{
					moduleNum = m-1;
					palOffset+=2*(palModuleCnt-moduleNum);
					break;
				}
				else if( m >= palModuleCnt-1 )
				{
					System.out.println( "Error! 해당 모듈은 팔레트정보를 가지고 있지 않습니다.. return null" );
					return false;
				}
			}
			palOffset+=(4*moduleNum);
			int getPos = pal.readInt( palOffset );
			palOffset+=(getPos-palOffset);	
		}
		// This is the number of palette sets, and indexAddPal must be smaller than it.
		int palSetCnt =	pal.readByte( palOffset );
		palOffset++;
		if ( indexAddPal >= palSetCnt )
		{
			System.out.println( "Error! 가지고 있는 팔레트 종류를 초과합니다.. return null" );
			return false;
		}
		// Format 33 has a table of palSetCnt absolute offsets, and the chosen entry's offset
		// becomes palOffset.
		if ( palFormat == 33 )
		{
			int	getPos = 0;
			for ( int i=0; i<palSetCnt; i++ )
			{
				getPos = pal.readInt( palOffset );
				palOffset+=4;
				if( i == indexAddPal )
				{
					palOffset+=(getPos-palOffset);
					break;
				}
			}
		}
	
		for ( int i=0; i<palSetCnt; i++ )
		{
			// In format 1 each set is a count byte, count RGB triples and 4 more bytes, and the
			// sets before the chosen one are stepped over; for example, a 4-colour set is 1+12+4 =
			// 17 bytes. The chosen set's bytes then fill byaP to its end.
			if( palFormat == 1 )
			{
				int palCnt= pal.readByte( palOffset );
				palOffset++;
				if( i == indexAddPal )
				{
					System.arraycopy( byaPalDataPacket, palOffset, byaP, pos, byaP.length-pos );
					return true;
				}
				palOffset+=(palCnt*3)+4;
			}
			else if( palFormat == 17 )
			{
				// Format 17 replaces only some colours and takes the rest from byaImgDataPacket,
				// so it is refused on the stream path.
				if( byChangePal > -1 && loadingMethod == STREAM ) 
				{
					System.out.println( "Error! 스트림로딩 방식에서 일부 팔레트변경은 지원하지 않습니다.. return null" );
					return false;
				}
				byte colorCnt= pal.readByte( palOffset );
				palOffset++;
				// Each set is 4*colorCnt+5 bytes: colorCnt records of (index, r, g, b) followed by
				// 4 bytes that go to the end of byaP.
				palOffset += indexAddPal*(4*colorCnt+1+4);
				int iPlteIndex = 0;
				byte index = 0;
				byte count = colorCnt;
				int j=1;
				// Palette slot j (counted from 1) takes the replacement colour when the next
				// record's index is j-1; otherwise it takes the image's own colour through its
				// index byte at offSet+j. For example, records for indices 0 and 3 replace slots 1
				// and 4.
				for ( ; j<=PLTEnumber; j++ )
				{
					index = pal.readByte( (palOffset ) );
					if( count > 0 && j == index+1 )
					{
						byaP[pos++] = byaPalDataPacket[palOffset+1];
						byaP[pos++] = byaPalDataPacket[palOffset+2];
						byaP[pos++] = byaPalDataPacket[palOffset+3];
						palOffset+=4;
						count--;
					}
					else
					{
						iPlteIndex = byaImgDataPacket[offSet+j]&0xFF;
						byaP[pos++] = (byte)(byaImgDataPacket[palPos+8+(iPlteIndex*3)]&0xFF);
						byaP[pos++] = (byte)(byaImgDataPacket[palPos+9+(iPlteIndex*3)]&0xFF);
						byaP[pos++] = (byte)(byaImgDataPacket[palPos+10+(iPlteIndex*3)]&0xFF);
					}
				}
	
				byaP[byaP.length-4] = pal.readByte( palOffset++ );
				byaP[byaP.length-3] = pal.readByte( palOffset++ );
				byaP[byaP.length-2] = pal.readByte( palOffset++ );
				byaP[byaP.length-1] = pal.readByte( palOffset++ );
				return true;
			}
			else if( palFormat == 33 )
			{
				// palIndexCnt
				palOffset++;
				// Format 33 skips one byte and then copies the rest of byaP's length straight from
				// the chosen set.
				System.arraycopy( byaPalDataPacket, palOffset, byaP, pos, byaP.length-pos );
				return true;
			}
		}
		return false;
	}
	
	/**
	 * This fills a per-image PLTE chunk from the shared one. iOffset is the count byte, so the
	 * index bytes are at iOffset+1..iOffset+iPlteNum, and each index picks the triple at
	 * palPos+8+index*3; the 4 bytes after the indices become the chunk's last 4. It returns the
	 * next write position. For example, index 5 copies packet bytes palPos+23..25.
	 */
	private static int setPLTEdata( byte[] byaPlte, int iPos ,int iPlteNum ,int iOffset, int palPos )
	{
		for ( int j=1; j<=iPlteNum; j++ )
		{
			int iPlteIndex = byaImgDataPacket[iOffset+j]&0xFF;
			byaPlte[iPos++] = (byte)(byaImgDataPacket[palPos+8+(iPlteIndex*3)]&0xFF);
			byaPlte[iPos++] = (byte)(byaImgDataPacket[palPos+9+(iPlteIndex*3)]&0xFF);
			byaPlte[iPos++] = (byte)(byaImgDataPacket[palPos+10+(iPlteIndex*3)]&0xFF);
		}
		// CRC
		iOffset++;
		byaPlte[byaPlte.length-4] = byaImgDataPacket[iOffset+iPlteNum];
		iOffset++;
		byaPlte[byaPlte.length-3] = byaImgDataPacket[iOffset+iPlteNum];
		iOffset++;
		byaPlte[byaPlte.length-2] = byaImgDataPacket[iOffset+iPlteNum];
		iOffset++;
		byaPlte[byaPlte.length-1] = byaImgDataPacket[iOffset+iPlteNum];
		return iPos;
	}
	
	public static void loadImgAllBaseBall( GVSprite spr )
	{
		// The image-type byte is at 0 in a pzx section and at 4 in a pzd.
		int sum = 0;
		if( !bIsPzx )
			sum = 4;
		int imageType = byaImgDataPacket[sum];
		// imageType 4 keeps one shared image plus clip tables, while any other type builds
		// separate images.
		if ( imageType == 4 )
		{
			spr.imageType = imageType;
			spr.sprImg = createImgBaseBall( spr );
		}
		else
		{
			img = new GVInputPacket( byaImgDataPacket );
			spr.sprImg = createImg( 0, spr.totalImgNum, true, (byte)BYTE_ARRAY );
		}
	}

	/**
	 * 하나의 통이미지와 각 이미지의 잘라낼 영역 정보(tongImgNum/X/Y/W/H)를 읽어 들인다.
	 */
	public static Image[] createImgBaseBall( GVSprite spr )
	{
		int sum = 0;
		if( !bIsPzx )
			sum = 4;
		// After the type byte, the image count is a little-endian short at 1-2 and the shared
		// image count is at 3; for example, bytes 0x2C 0x01 give 300.
		int b1 = byaImgDataPacket[1+sum];
		int b2 = byaImgDataPacket[2+sum];
		int imgCnt = (short)(((b1&0xFF) << 0) | ((b2&0xFF) << 8));
		int tongImgCnt = byaImgDataPacket[3+sum];

		// The result holds a single Image.
		Image[] imaTmpImg = new Image[1];
		
		int plteSize = 0;
		int transSize = 0;
		int palPos = 0;
		// The PLTE length at 5+sum is big-endian, with b4 as the first byte, unlike the
		// little-endian count above.
		iSkipPos = 5+sum;
			int b4 = byaImgDataPacket[iSkipPos];
			int b3 = byaImgDataPacket[iSkipPos+1];
			b2 = byaImgDataPacket[iSkipPos+2];
			b1 = byaImgDataPacket[iSkipPos+3];
		plteSize = ((b1&0xFF)<<0)|((b2&0xFF)<<8)|((b3&0xFF)<<16)|((b4&0xFF)<<24);
		iSkipPos+=getChunk( iSkipPos, plteSize, 1 );

			b4 = byaImgDataPacket[iSkipPos];
			b3 = byaImgDataPacket[iSkipPos+1];
			b2 = byaImgDataPacket[iSkipPos+2];
			b1 = byaImgDataPacket[iSkipPos+3];
		transSize = ((b1&0xFF)<<0)|((b2&0xFF)<<8)|((b3&0xFF)<<16)|((b4&0xFF)<<24);
		iSkipPos+=getChunk( iSkipPos, transSize, 2 );
		iSkipPos+=4;
		int tmpTmp = 0;
		
		int iOffset = 0;
		for ( int i=0; i<tongImgCnt; i++ )
		{
				b1 = byaImgDataPacket[iSkipPos];
				b2 = byaImgDataPacket[iSkipPos+1];
				b3 = byaImgDataPacket[iSkipPos+2];
				b4 = byaImgDataPacket[iSkipPos+3];
			iOffset = ((b1&0xFF)<<0)|((b2&0xFF)<<8)|((b3&0xFF)<<16)|((b4&0xFF)<<24);
			iSkipPos+=4;

			int iRealSize = iSkipPos-7;
			iRealSize += 4;
			iOffset -= iImgOffset;
			
			if ( byChangePal>-1 )
			{
				changePLTEdata( byaPlte, 8, (byte)byChangePal, 0, 0,0,0 );
			}
			// The image record is read starting at iSkipPos: width and height as little-endian
			// shorts, then iIhdChunk and the IDAT length big-endian.
			iOffset = iSkipPos;
			
			b1 = byaImgDataPacket[iOffset];
			b2 = byaImgDataPacket[1+iOffset];
			iImgX = (short)( ((b1&0xFF) << 0) | ((b2&0xFF) << 8) );
			iOffset+=2;
			b1 = byaImgDataPacket[iOffset];
			b2 = byaImgDataPacket[1+iOffset];
			iImgY = (short)( ((b1&0xFF) << 0) | ((b2&0xFF) << 8) );
			iOffset+=2;
			b4 = byaImgDataPacket[iOffset];
			b3 = byaImgDataPacket[iOffset+1];
			b2 = byaImgDataPacket[iOffset+2];
			b1 = byaImgDataPacket[iOffset+3];
			iIhdChunk = ((b1&0xFF)<<0)|((b2&0xFF)<<8)|((b3&0xFF)<<16)|((b4&0xFF)<<24);
			iOffset+=4;
			b4 = byaImgDataPacket[iOffset];
			b3 = byaImgDataPacket[iOffset+1];
			b2 = byaImgDataPacket[iOffset+2];
			b1 = byaImgDataPacket[iOffset+3];
			int iIdatSize = ((b1&0xFF)<<0)|((b2&0xFF)<<8)|((b3&0xFF)<<16)|((b4&0xFF)<<24);
			tmpTmp = getChunk( iOffset, iIdatSize, 3 );
			iRealSize += tmpTmp;
		
			// Each image is assembled into byaFileBuffer by setPngByte, as in createImg.
			int tmp = setPngByte( i, iRealSize );
			try
			{
				imaTmpImg[i] = Image.createImage( byaFileBuffer, 0, tmp );
			}
			catch ( Exception e ) { System.out.println( " createImgBaseball() ,i="+i+",error,e="+e ); }
			byaFileBuffer = null;
			if( byPalAll == 0 )
			{
				byaPlte = null;
				byaTRns = null;
			}
			byaIData = null;
		}
		// The clip table follows the last IDAT chunk. Each entry is a shared-image number byte
		// followed by little-endian x, y, w and h shorts, 9 bytes in all, so for example entry 2
		// starts 18 bytes in.
		iOffset+=tmpTmp;
		spr.setSprImageClipInfo( imgCnt );
		for ( int j=0 ; j<imgCnt ; j++ )
		{
			spr.tongImgNum[j] = byaImgDataPacket[iOffset];
			iOffset++;
			b1 = byaImgDataPacket[iOffset];
			b2 = byaImgDataPacket[1+iOffset];
			spr.tongImgX[j] = (short)( ((b1&0xFF) << 0) | ((b2&0xFF) << 8) );
			iOffset+=2;
			b1 = byaImgDataPacket[iOffset];
			b2 = byaImgDataPacket[1+iOffset];
			spr.tongImgY[j] = (short)( ((b1&0xFF) << 0) | ((b2&0xFF) << 8) );
			iOffset+=2;
			b1 = byaImgDataPacket[iOffset];
			b2 = byaImgDataPacket[1+iOffset];
			spr.tongImgW[j] = (short)( ((b1&0xFF) << 0) | ((b2&0xFF) << 8) );
			iOffset+=2;
			b1 = byaImgDataPacket[iOffset];
			b2 = byaImgDataPacket[1+iOffset];
			spr.tongImgH[j] = (short)( ((b1&0xFF) << 0) | ((b2&0xFF) << 8) );
			iOffset+=2;
		}
		byaPlte = null;
		byaTRns = null;
		// Palette replacement is one-shot here as well.
		byChangePal = -1;
		return imaTmpImg;
	}
}
