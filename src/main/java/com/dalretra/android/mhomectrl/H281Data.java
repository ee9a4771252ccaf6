/*
 * Holds one camera-control request (pan, tilt, zoom, focus, speed, presets, sequences, white
 * balance) carried inside MHomectrlParamater. The constructor and Reset both run Init, which sets
 * each int field to -1 and each byte field to 127 to mark it unset.
 */
package com.dalretra.android.mhomectrl;

/**
 * 类说明：h281相关的协议内容
 * 
 */
public class H281Data {
	
	public H281Data()
	{
		// Field initializers run before this body, so EMPTY_INT and EMPTY_BYTE already hold -1 and
		// 127 when Init copies them.
		Init();
	}
	//外部调用函数
	public void Reset()
	{
		Init();
	}
	private void Init()
	{
		mseconds        = EMPTY_BYTE;
		requestType		= EMPTY_INT;
		panDirection	= EMPTY_INT;
		tiltDirection	= EMPTY_INT;
		zoomDirection	= EMPTY_INT;
		focusDirection	= EMPTY_INT;
		videoMode		= EMPTY_INT;
		panLimitDirection = EMPTY_INT;
		actionSpeed		= EMPTY_BYTE;
		actionType		= EMPTY_INT;
		autoModeType	= EMPTY_INT;      
		videoSourceNumber		= EMPTY_BYTE;  
		presetNumber	= EMPTY_BYTE;            
		seqNumber				= EMPTY_BYTE;            
		sequenceDwellTime		= EMPTY_BYTE;         
		sequencePresetNumber	= EMPTY_BYTE;         
		awbMode			= EMPTY_BYTE;                 
	}
	private int EMPTY_INT		= -1;
	private byte EMPTY_BYTE	    = 127;     
	/**
	 * Init leaves this alone, so the chosen channel survives Reset.
	 */
	public	int	channel_id;   
	
  	public byte mseconds;
  	public int  requestType;
  	public int  panDirection;
  	public int  tiltDirection;
  	public int  zoomDirection;
  	public int  focusDirection;
  	public int  videoMode;
  	public int  panLimitDirection;
  	public byte actionSpeed;
  	public int  actionType;
  	public int  autoModeType;      
  	public byte	videoSourceNumber;  
  	public byte	presetNumber;            
  	public byte	seqNumber;            
  	public byte sequenceDwellTime;         
  	public byte sequencePresetNumber;         
  	public byte	awbMode; 
  	  
}
